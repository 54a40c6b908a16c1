/*
 * Records the conditions buscarListaPorContaCorrente passes to the ordered buscarLista when asked
 * only for the active wallets of account 1.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;

import java.util.List;

import org.junit.jupiter.api.Test;

class ContaCorrenteCarteiraCommonDAOTest {

    /**
     * Filled by the overriding buscarLista and read right after the call.
     */
    private Condicao[] condicoes;

    /** A remessa (PanelDadosCobrancaRemessa, CobrancaEscrituralTransacao) pede com true as carteiras ativas da conta. */
    @Test
    void somenteAtivasNaoTrazAsInativadas() {
        new ContaCorrenteCarteiraCommonDAO() {
            @Override
            public List<ContaCorrenteCarteira> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarListaPorContaCorrente(1L, true);
        // The second condition, after the account, carries the Integer 0 for the active-only
        // filter. assertEquals compares with equals, so a Long 0 or a Boolean operand would fail
        // here.
        assertEquals(0, condicoes[1].getOperando1());
    }
}
