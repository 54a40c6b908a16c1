/*
 * Tests that SaldoLocalEstoqueCommonRN.buscarSaldo returns the very list the DAO's buscarSaldo
 * gives for a stock location and its product ids, and does not build a list from buscarLista.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.SaldoLocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;

/**
 * First-commit AjusteEstoqueRN 680 and AjusteEstoqueItemRN 299 key the balances by product (first one kept): they need
 * one balance per product, the one without variation, as the first-commit DAO's buscarSaldo reads it.
 */
class SaldoLocalEstoqueCommonRNTest {

    @Test
    void buscarSaldoLeOSaldoSemVariacaoDoDAO() {
        List<InterfaceSaldoEstoque> saldosSemVariacao = new ArrayList<>();
        SaldoLocalEstoqueCommonDAO dao = new SaldoLocalEstoqueCommonDAO() {
            @Override
            public List<InterfaceSaldoEstoque> buscarSaldo(Long idLocalEstoque, List<Long> idsProdutos) {
                return saldosSemVariacao;
            }

            // buscarLista returns a new empty list. A result built from it would be a different
            // object and fail the identity check.
            @Override
            public List<SaldoLocalEstoque> buscarLista(Condicao... condicoes) {
                return new ArrayList<>();
            }
        };
        List<? extends InterfaceSaldoEstoque> saldos = new SaldoLocalEstoqueCommonRN(dao).buscarSaldo(9L, List.of(50L));
        // assertSame checks identity, not contents. Both lists are empty, so assertEquals could
        // not tell them apart.
        assertSame(saldosSemVariacao, saldos);
    }
}
