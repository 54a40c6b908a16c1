/*
 * Checks that OrdemServicoItemRN.buscaOSEmAbertoPorProduto reorders its arguments before it hands
 * them to the DAO. getDao is overridden to return a stub that records what it receives in an array
 * and returns an empty list. The test then compares that order with the expected one, with no
 * query involved.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import br.telnerio.commons.domain.dao.OrdemServicoItemCommonDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/** ProdutoRN.buscaPedidosVendaEmAberto pede as OS em aberto por filial, local de estoque e produto; o DAO recebe produto, local e filial. */
class OrdemServicoItemRNTest {

    @Test
    void osEmAbertoNaOrdemDoChamador() {
        // Holds one slot per DAO parameter; the anonymous class can fill a final array although it
        // cannot reassign a local.
        Object[] recebidos = new Object[4];
        OrdemServicoItemCommonDAO dao = new OrdemServicoItemCommonDAO() {
            @Override
            public List<HashMap<String, Object>> buscaOSEmAbertoPorProduto(Long idProduto, Long idLocalEstoque, Long idLoja, int casasDecimais) {
                recebidos[0] = idProduto;
                recebidos[1] = idLocalEstoque;
                recebidos[2] = idLoja;
                recebidos[3] = casasDecimais;
                return new ArrayList<>();
            }
        };
        OrdemServicoItemRN rn = new OrdemServicoItemRN() {
            @Override
            protected OrdemServicoItemCommonDAO getDao() {
                return dao;
            }
        };
        // Arguments go in as branch 1, stock location 2, product 3 and 4 decimal places.
        rn.buscaOSEmAbertoPorProduto(1L, 2L, 3L, 4);
        // The DAO must see 3, 2, 1, 4: product first, branch last, decimals unchanged. The ids are
        // Long and 4 boxes to Integer like the recorded int, so writing 3 instead of 3L would not
        // match.
        assertArrayEquals(new Object[] {3L, 2L, 1L, 4}, recebidos);
    }
}
