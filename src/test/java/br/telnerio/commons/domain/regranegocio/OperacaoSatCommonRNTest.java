/*
 * Checks that buscarListaPorPeriodo filters SAT operations by the branch code from the session
 * rather than by its numeric id. The overriding DAO keeps the conditions it receives and returns
 * null.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.OperacaoSatCommonDAO;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.List;

import org.junit.jupiter.api.Test;

class OperacaoSatCommonRNTest {

    /**
     * Filled by the overriding DAO on each query, so the test can inspect the first condition
     * afterwards.
     */
    private Condicao[] condicoes;

    /** As operacoes guardam o codigo da filial (OperacaoSatRN, OperacaoNfceCommonRN.getGrid): os cupons SAT sao buscados por ele. */
    @Test
    void cuponsDaFilialPeloCodigo() {
        OperacaoSatCommonDAO dao = new OperacaoSatCommonDAO() {
            @Override
            public List<Operacao> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        };
        Sessao sessao = new Sessao(1L, 7L) {
            @Override
            public String getCodigoFilial() {
                return "001";
            }
        };
        new OperacaoSatCommonRN(dao) { }.buscarListaPorPeriodo(sessao, null, null, null);
        // The session's id is 7 but its code is 001, so 001 in the first condition shows that the
        // code was used.
        assertEquals("001", condicoes[0].getOperando1());
    }
}
