/*
 * Checks that saving a new accounting account without a company fills the company id from the
 * session's branch before the insert. The DAO insert is overridden to return a fixed id.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import org.junit.jupiter.api.Test;

class ContaContabilCommonRNTest {

    /** A importacao de lotes (LoteManualCommonRN.importaLotes) cria a conta que falta sem empresa; os lotes manuais (LoteManualItemCommonRN) comparam a empresa da conta. */
    @Test
    void contaIncluidaEhDaEmpresaDaFilial() throws Exception {
        Filial filial = new Filial();
        filial.setIdEmpresa(8L);
        // The session is overridden so that getFilial returns a branch of company 8.
        Sessao sessao = new Sessao(1L, 1L) {
            @Override
            public Filial getFilial() {
                return filial;
            }
        };
        ContaContabil conta = new ContaContabil();
        new ContaContabilCommonRN(new ContaContabilCommonDAO() {
            @Override
            public Long incluir(Sessao s, ContaContabil objeto) {
                return 11L;
            }
        }).gravar(0, conta, sessao);
        // The account started with no company id, so 8 can only have come from the session's
        // branch.
        assertEquals(Long.valueOf(8L), conta.getIdEmpresa());
    }
}
