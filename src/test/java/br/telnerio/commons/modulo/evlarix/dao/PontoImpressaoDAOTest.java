/*
 * Captures the condition PontoImpressaoDAO.buscarPorCodigo passes to buscarPor and checks that it
 * filters on the code given.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.PontoImpressao;

import org.junit.jupiter.api.Test;

class PontoImpressaoDAOTest {

    /** ImpressaoEvlarix acha o ponto de impressao da cozinha pelo codigo numerico, o tipo que o ponto guarda. */
    @Test
    void pontoBuscadoPeloCodigoNumerico() {
        // A one-slot array lets the anonymous subclass hand the condition back out.
        Condicao[] condicoes = new Condicao[1];
        new PontoImpressaoDAO() {
            @Override
            public PontoImpressao buscarPor(Condicao... c) {
                condicoes[0] = c[0];
                return null;
            }
        }.buscarPorCodigo(3L);
        // The operand must equal the Long 3; an Integer or String 3 would not be equal.
        assertEquals(3L, condicoes[0].getOperando1());
    }
}
