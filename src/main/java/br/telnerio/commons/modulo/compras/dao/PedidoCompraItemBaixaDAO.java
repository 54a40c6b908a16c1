/*
 * DAO for compras order item write-offs that adds lookups by order item, by invoice item, or by a
 * list of invoice items.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.PedidoCompraItemBaixaCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PedidoCompraItemBaixaDAO extends PedidoCompraItemBaixaCommonDAO {

    /** Baixas do item do pedido feitas pelo item da nota (PedidoCompraItemBaixaRN passa o item do pedido e o item da nota). */
    public List<PedidoCompraItemBaixa> buscarPorIdPedidoCompraItem(Long idPedidoCompraItem, Long idNotaFiscalItem) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoCompraItem));
        // A null or zero invoice item id leaves that condition out, so the query returns every
        // write-off of the order item.
        if (!Util.longNullOuZero(idNotaFiscalItem)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    public List<PedidoCompraItemBaixa> buscaListaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    public PedidoCompraItemBaixa buscaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        // buscarPor returns a single write-off, while the method above it returns all of them for
        // the same invoice item.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    public List<PedidoCompraItemBaixa> buscaPorIdsNotaFiscalItem(List<Long> idsNotaFiscalItem) {
        // An empty list returns a new empty list without querying, so an empty IN clause is never
        // built.
        if (Util.listNullOrEmpty(idsNotaFiscalItem)) {
            return new ArrayList<>();
        }
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotaFiscalItem.toArray()));
    }
}
