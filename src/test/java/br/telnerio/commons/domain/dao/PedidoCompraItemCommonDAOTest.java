/*
 * Checks which operators the purchase-order item lookups put in their conditions. It does this by
 * replacing the DAO's list query with one that only records each condition's operator in a shared
 * list and returns an empty list. JUnit gives each test a fresh instance, so the list starts empty
 * and holds only that test's calls.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;

/** The purchase-order items are read for the orders and products that the rules pass as arrays: an "in" condition. */
class PedidoCompraItemCommonDAOTest {

    /**
     * Filled by the overriding buscarLista in call order, one entry per condition, so the
     * assertions check both the operators and their order.
     */
    private final List<Operador> operadores = new ArrayList<>();

    /**
     * Only buscarLista is overridden, so no database is reached, and it returns an empty list
     * rather than null.
     */
    private final PedidoCompraItemCommonDAO dao = new PedidoCompraItemCommonDAO() {
        @Override
        public List<PedidoCompraItem> buscarLista(List<Ordem> ordens, Condicao... condicoes) {
            for (Condicao condicao : condicoes) {
                operadores.add(condicao.getOperador());
            }
            return new ArrayList<>();
        }
    };

    @Test
    void itensDosPedidos() {
        dao.buscarListaPorIdPedidoCompra(new Long[] {1L, 2L});
        // Two order ids must become a single "in" condition, not one equality per id.
        assertEquals(List.of(Operador.CONTIDO_EM), operadores);
    }

    @Test
    void itensDosProdutosDoPedido() {
        dao.buscaItensPorProdutosPedido(1L, new Long[] {2L, 3L});
        // Order matters: the single order id must come first as an equality, then the product
        // array as an "in" condition. Swapping the conditions fails the list comparison.
        assertEquals(List.of(Operador.IGUAL, Operador.CONTIDO_EM), operadores);
    }
}
