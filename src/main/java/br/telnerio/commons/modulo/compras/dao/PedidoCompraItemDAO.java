/*
 * DAO for compras order items that adds queries by order and product and by id lists. It builds
 * two reusable selects of open order items that callers run themselves, and sums item discounts in
 * memory. Every list-based method returns early on a null or empty list rather than querying with
 * an empty IN. Both select builders always keep only orders in the ABERTO or PARCIAL status,
 * whatever other filters apply.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.PedidoCompraItemCommonDAO;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;

public class PedidoCompraItemDAO extends PedidoCompraItemCommonDAO {

    public List<PedidoCompraItem> buscarListaPorIdPedidoCompraProduto(Long idPedidoCompra, Long idProduto) {
        // The ordering comes before the two equality conditions; both the order and the product
        // must match.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoCompra), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<PedidoCompraItem> buscaPorIdsItemPedido(List<Long> idsItens) {
        // A null or empty list returns a new empty list without querying.
        if (Util.listNullOrEmpty(idsItens)) {
            return new ArrayList<>();
        }
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItens.toArray()));
    }

    /**
     * Itens dos pedidos de compra em aberto (abertos ou parciais) das filiais e produtos informados, com o pedido e o produto, no
     * período do pedido: ResumoReposicaoProdutoRN e AnaliseComprasRN passam as filiais e somam o que está pedido e ainda não chegou.
     */
    public USelect getSelectPedidoCompraProduto(List<Long> idsFiliais, List<Long> idsProduto, LocalDate dataInicial, LocalDate dataFinal) {
        // Returns the select without running it, with five own columns and four references to
        // related data.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The branch and product filters are optional: a null or empty list leaves that dimension
        // unfiltered rather than matching nothing.
        if (!Util.listNullOrEmpty(idsFiliais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray()));
        }
        if (!Util.listNullOrEmpty(idsProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto.toArray()));
        }
        // The date bounds are inclusive and independent of each other.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // This status filter is always applied, so a closed or cancelled order never appears, even
        // with no other filter.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusPedidoCompra.ABERTO.getId(), StatusPedidoCompra.PARCIAL.getId()));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /**
     * Loads every item of the order and adds up the discounts in memory, skipping nulls. An order
     * with discounts of 5, null and 2.50 gives 7.50, and an order with no items gives zero.
     */
    public BigDecimal buscaValorTotalDesconto(Long idPedidoCompra) {
        BigDecimal total = BigDecimal.ZERO;
        for (PedidoCompraItem item : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoCompra))) {
            if (item.getDesconto() != null) {
                total = total.add(item.getDesconto());
            }
        }
        return total;
    }

    /**
     * Saldo a receber dos itens dos pedidos de compra em aberto (abertos ou parciais), com o produto e o local de estoque,
     * das representadas, dos locais de estoque e dos produtos informados (listas vazias nao filtram), como o pede
     * ProdutoCommonRN.buscarSaldoEstoqueProdutoList.
     */
    public USelect monstaSQLPedidoCompra(List<Long> idsRepresentadas, List<Long> idsLocaisEstoque, Long... idsProduto) {
        // Same column and reference shape as getSelectPedidoCompraProduto, but filtered by seller,
        // stock location and product, with no date range.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        if (!Util.listNullOrEmpty(idsRepresentadas)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRepresentadas.toArray()));
        }
        if (!Util.listNullOrEmpty(idsLocaisEstoque)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocaisEstoque.toArray()));
        }
        // The varargs array may be null or empty, and either way adds no product filter. It is
        // cast to Object[] so its ids spread into the IN list.
        if (idsProduto != null && idsProduto.length > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsProduto));
        }
        // As in the other select, only ABERTO and PARCIAL orders are kept.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusPedidoCompra.ABERTO.getId(), StatusPedidoCompra.PARCIAL.getId()));
        // Sorted by a single column with the flag set to true.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return select;
    }

    public List<Long> buscarIdsPedidoCompraPorIdsItens(List<Long> idsItens) {
        // A null or empty list returns a new empty list without querying.
        if (Util.listNullOrEmpty(idsItens)) {
            return new ArrayList<>();
        }
        // Several items of one order collapse to one id, and distinct keeps the order in which
        // each id first appears in the loaded items.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItens.toArray())).stream().map(PedidoCompraItem::getIdPedidoCompra)
                .distinct().collect(Collectors.toList());
    }
}
