/*
 * Checks that the lookup by access key used by file import limits itself to imports that have no
 * user.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;

import org.junit.jupiter.api.Test;

class ImportacaoXmlNotaFiscalCommonDAOTest {

    private Condicao[] condicoes;

    /** A importação por arquivo (sem usuário) não acha nem altera a importação em andamento de um usuário com a mesma chave. */
    @Test
    void porChaveSoAchaImportacaoSemUsuario() {
        new ImportacaoXmlNotaFiscalCommonDAO() {
            @Override
            public ImportacaoXmlNotaFiscal buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorChaveAcessoSemUsuario("123");
        // Exactly two conditions: the key, and an `IS_NULL` in second place. Any extra filter
        // changes the length and fails the test.
        assertEquals(2, condicoes.length);
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }
}
