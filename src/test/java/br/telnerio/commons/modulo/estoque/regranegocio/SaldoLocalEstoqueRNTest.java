/*
 * Stubs the DAO to record the three ids in the order it receives them, and asserts that
 * SaldoLocalEstoqueRN swaps the first two before delegating.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.modulo.estoque.dao.SaldoLocalEstoqueDAO;

/**
 * The variation balances by stock place: first-commit callers (VariacaoRN, InventarioMovimentacaoRN) hand the branch,
 * then the product, then the place; the first-commit DAO takes the product, then the branch, then the place.
 */
class SaldoLocalEstoqueRNTest {

    @Test
    void estoqueVariacoesPassaProdutoEFilialAoDAONaOrdemDele() {
        // Slots follow the DAO's parameters: product, branch, place.
        Long[] recebidos = new Long[3];
        SaldoLocalEstoqueDAO dao = new SaldoLocalEstoqueDAO() {
            @Override
            public Map<Integer, Integer> getEstoqueVariacoes(Long idProduto, Long idFilial, Long idDeposito) {
                recebidos[0] = idProduto;
                recebidos[1] = idFilial;
                recebidos[2] = idDeposito;
                return new HashMap<>();
            }
        };
        SaldoLocalEstoqueRN rn = new SaldoLocalEstoqueRN() {
            @Override
            public SaldoLocalEstoqueDAO getDao() {
                return dao;
            }
        };
        // Three distinct values make any swap visible: the RN is called with 2, 50, 9 and the DAO
        // must see 50, 2, 9.
        Long idFilial = 2L;
        Long idProduto = 50L;
        Long idLocalEstoque = 9L;
        rn.getEstoqueVariacoes(idFilial, idProduto, idLocalEstoque);
        // Passing the arguments through unchanged would record [2, 50, 9] and fail, since List
        // equality compares element by element.
        assertEquals(List.of(idProduto, idFilial, idLocalEstoque), Arrays.asList(recebidos));
    }
}
