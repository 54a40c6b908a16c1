/*
 * Checks that, with an empty control record, buscaNumeroPontoConcentrador returns 0 rather than
 * null.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Controle;

import org.junit.jupiter.api.Test;

class ControleRNTest {

    /** ConcentradorMain/ConcentradorAtualizacaoView: sem numero de ponto gravado, o ponto e 0 (como le o ConcentradorCliente). */
    @Test
    void semNumeroPontoConcentradorEZero() {
        Long numeroPonto = new ControleRN() {
            @Override
            public Controle getRegistroControle() {
                // A fresh Controle has no number set, which is the case under test.
                return new Controle();
            }
        }.buscaNumeroPontoConcentrador();
        assertEquals(0L, numeroPonto);
    }
}
