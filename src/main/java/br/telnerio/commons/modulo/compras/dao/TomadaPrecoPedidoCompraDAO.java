/*
 * Reads rows of the table that getTabela names for TomadaPrecoPedidoCompra entities, which tie
 * price quotes to purchase orders. Single and list lookups by id go through the inherited helpers.
 * An existence test counts joined rows with COUNT. Two methods turn a list of quote ids into a
 * list or a map of values via Sql, and both skip the query when the input is empty.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoPedidoCompra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class TomadaPrecoPedidoCompraDAO extends AbstractDAO<TomadaPrecoPedidoCompra> {
    @Override
    public String getTabela() {
        // Every inherited helper and each hand-built select in this class reads from the table
        // returned here.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    public TomadaPrecoPedidoCompra buscarPorIdTomadaPreco(Long idTomadaPreco) {
        // Goes through buscarPor with a one-element condition array and returns a single entity,
        // where the other lookups return lists.
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTomadaPreco)});
    }

    /**
     * Counts the joined rows for the quote and answers true when the count is at least 1. If no
     * result row comes back, the answer stays false.
     */
    public boolean existePedidoCompraVinvulado(Long idTomadaPreco) {
        Sql executaQuery;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, "", ""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTomadaPreco));
        boolean existePedido = false;
        (executaQuery = new Sql(select)).executaQuery();
        if (executaQuery.next()) {
            existePedido = executaQuery.getInt("") > 0;
        }
        executaQuery.close();
        return existePedido;
    }

    public List<TomadaPrecoPedidoCompra> buscaPorIdPedidoCompra(Long idPedidoCompra) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPedidoCompra));
    }

    public List<Long> buscaListaIdsPedidoCompra(List<Long> idTomadasPreco) {
        Sql executaQuery;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // idTomadasPreco must be non-null, because toArray runs before the emptiness check.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idTomadasPreco.toArray(new Long[]{})));
        List<Long> listaIdPedidoCompra = new ArrayList<>();
        // An empty input returns an empty list without touching the database.
        if (!Util.listNullOrEmpty(idTomadasPreco)) {
            (executaQuery = new Sql(select)).executaQuery();
            while (executaQuery.next()) {
                // Rows are appended in the order the query returns them, and duplicates are not
                // removed.
                listaIdPedidoCompra.add(executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }
            executaQuery.close();
        }
        return listaIdPedidoCompra;
    }

    /**
     * Unlike the list variant, this select adds no Referencia join and reads two columns per row
     * to pair them.
     */
    public Map<Long, Long> buscaMapIdsPedidoCompra(List<Long> idTomadasPreco) {
        Sql executaQuery;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // As in the list variant, a null idTomadasPreco fails here at toArray before the emptiness
        // check is reached.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idTomadasPreco.toArray(new Long[]{})));
        Map<Long, Long> mapIdPedidoCompra = new HashMap<>();
        if (!Util.listNullOrEmpty(idTomadasPreco)) {
            (executaQuery = new Sql(select)).executaQuery();
            while (executaQuery.next()) {
                // The first value read becomes the key. When two rows share a key, the later row
                // wins, so rows (5,100) then (5,101) leave 5 -> 101.
                mapIdPedidoCompra.put(executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey("")), executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }
            executaQuery.close();
        }
        return mapIdPedidoCompra;
    }
}
