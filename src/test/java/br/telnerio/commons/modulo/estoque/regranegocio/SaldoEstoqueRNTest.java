/*
 * Checks that SaldoEstoqueRN.buscaProdutosForaLimites returns what its DAO returns: getDao is
 * overridden to hand back a stub, and the stub's map is compared by identity.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.modulo.estoque.dao.SaldoEstoqueDAO;

/** The pending-items check prints the stock lines the balance DAO builds, under its String keys. */
class SaldoEstoqueRNTest {

    @Test
    void produtosForaDosLimitesVemDoDAO() {
        Map<String, List<String>> linhas = Map.of("k", List.of("produto"));
        SaldoEstoqueDAO dao = new SaldoEstoqueDAO() {
            @Override
            public Map<String, List<String>> buscaProdutosForaLimites(Long idFilial) {
                return linhas;
            }
        };
        SaldoEstoqueRN rn = new SaldoEstoqueRN() {
            @Override
            public SaldoEstoqueDAO getDao() {
                return dao;
            }
        };
        // assertSame fails on any copy or regrouping of the map; the stub ignores the branch id,
        // so any value works here.
        assertSame(linhas, rn.buscaProdutosForaLimites(1L));
    }
}
