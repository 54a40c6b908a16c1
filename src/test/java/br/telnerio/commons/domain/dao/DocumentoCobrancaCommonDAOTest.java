/*
 * Records the conditions buscaDocumentoCobrancaPorIdFinanceiro hands to the limited, ordered
 * buscarPor for financial id 10 and our-number 123.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;

import org.junit.jupiter.api.Test;

class DocumentoCobrancaCommonDAOTest {

    private Condicao[] condicoes;

    /** CobrancaEscrituralRN 556-558 passa o nosso numero como Long e o grava como texto (566): a busca o compara como texto. */
    @Test
    void nossoNumeroComparadoComoTexto() {
        new DocumentoCobrancaCommonDAO() {
            @Override
            public DocumentoCobranca buscarPor(int limite, Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaDocumentoCobrancaPorIdFinanceiro(10L, 123L);
        // The Long 123 must arrive as the String "123" in the second condition, after the
        // financial id; a Long operand would not equal the String.
        assertEquals("123", condicoes[1].getOperando1());
    }
}
