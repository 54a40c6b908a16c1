/*
 * Query helpers for Pedido on top of PedidoCommonDAO, each building Condicao objects for the
 * inherited buscarPor or buscarLista, or for a USelect. They find pedidos by e-commerce code, by
 * entity, by financial transaction, and return two columns for a set of pedido ids.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.PedidoCommonDAO;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PedidoDAO extends PedidoCommonDAO {

    public Pedido buscaPorCodigoECommerce(String codigoECommerce, Long idConfiguracaoECommerce) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoECommerce));
        // The configuration filter is added only when the id is neither null nor zero, so 0 leaves
        // the search unrestricted by configuration.
        if (!Util.longNullOuZero(idConfiguracaoECommerce)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoECommerce));
        }
        // The conditions are collected in a list because their number varies, then passed to
        // buscarPor as an array.
        return buscarPor(condicoes.toArray(new Condicao[0]));
    }

    public Pedido buscaPorCodigoECommerceApi(String codigoECommerce) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoECommerce));
    }

    public List<Pedido> buscarPedidosUniplusShop(Long idEntidade) {
        // Orders the entity's pedidos by one column and keeps only those where another column is
        // set.
        return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    }

    public Pedido buscarPedidoUniplusShop(Long idEntidade, Long idPedido) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    }

    public Pedido buscarPorTransacaoFinanceira(Long idTransacaoFinanceira) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTransacaoFinanceira));
    }

    public List<MapResultSet> buscarListaIdTransacaoFinanceira(List<Long> idsPedido) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // idsPedido must be non-null, since toArray is called on it directly; each id becomes one
        // value of the CONTIDO_EM condition.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsPedido.toArray()));
        // Rows come back as MapResultSet maps holding the two selected columns, not as Pedido
        // objects.
        return transformarSqlParaListaMap(select);
    }
}
