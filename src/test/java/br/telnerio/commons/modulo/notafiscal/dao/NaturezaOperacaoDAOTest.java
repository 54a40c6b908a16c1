/*
 * Captures the conditions that NaturezaOperacaoDAO.buscarPorDigitosIniciais passes to buscarPor
 * and checks that the first one asks for codes starting with the given digits.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;

import org.junit.jupiter.api.Test;

class NaturezaOperacaoDAOTest {

    /**
     * Held as a field because the anonymous subclass cannot assign a local variable of the test.
     */
    private Condicao[] condicoes;

    /** GeradorNotaFiscalItem busca pelos dígitos iniciais depois de não achar o código exato (brinde, devolução do cupom). */
    @Test
    void digitosIniciaisBuscaCodigosQueComecamComEles() {
        new NaturezaOperacaoDAO() {
            @Override
            public NaturezaOperacao buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorDigitosIniciais("5102");
        assertEquals(Operador.COMECE_COM, condicoes[0].getOperador());
    }
}
