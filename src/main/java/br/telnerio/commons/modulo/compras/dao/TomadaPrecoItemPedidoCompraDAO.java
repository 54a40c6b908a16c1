/*
 * Reads rows of the table that getTabela names for TomadaPrecoItemPedidoCompra entities. One
 * method lists rows by purchase-order item id through the inherited buscarLista. Another resolves
 * a single id by nesting a joined subquery inside an IN condition and running it with
 * UnicoQueryExecutor. The third turns a list of ids into purchase-order item ids with an explicit
 * Sql row loop.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItemPedidoCompra;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TomadaPrecoItemPedidoCompraDAO extends AbstractDAO<TomadaPrecoItemPedidoCompra> {
    @Override
    public String getTabela() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    public List<TomadaPrecoItemPedidoCompra> buscarPorIdPedidoCompraItem(Long idPedidoCompraItem) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPedidoCompraItem));
    }

    /**
     * Finds one id in two steps. A subquery over joined tables picks a value matching the order,
     * the product and a column equal to 1. The outer select then reads from this table the rows
     * whose column is contained in that result.
     */
    public Long buscaIdPedidoCompraItem(Long idPedidoCompra, Long idProduto) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPedidoCompra));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        // LIMIT 1 keeps the subquery to at most one value even when several joined rows match. No
        // Ordem is set, so the database decides which row that is.
        select.setLimit(1);

        USelect select2;
        (select2 = new USelect(getTabela())).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, select));
        // executarValor runs select2 and maps the row it reads through this lambda into the single
        // Long returned.
        return UnicoQueryExecutor.executarValor(select2, (sqlLinha) -> {
            return sqlLinha.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        });
    }

    public List<Long> buscaListaIdsPedidoCompraItem(List<Long> idsProdutoPreco) {
        Sql executaQuery;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // idsProdutoPreco must be non-null, because toArray runs while the select is assembled and
        // before the emptiness check below.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutoPreco.toArray(new Long[]{})));
        List<Long> listaIdsPedidoCompraItem = new ArrayList<>();
        // A null or empty list, as judged by Util.listNullOrEmpty, skips the database and returns
        // the new empty list.
        if (!Util.listNullOrEmpty(idsProdutoPreco)) {
            (executaQuery = new Sql(select)).executaQuery();
            while (executaQuery.next()) {
                // One id is added per matching row, so duplicates in the result are kept.
                listaIdsPedidoCompraItem.add(executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }
            executaQuery.close();
        }
        return listaIdsPedidoCompraItem;
    }
}
