/*
 * Purchase-order queries: one looks up a single order by code and branch, the other runs a query
 * over a list of ids and concatenates the returned codes into one string.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoCompraCommonDAO extends AbstractDAO<PedidoCompra> {

    /**
     * Only two equality conditions are built, on codigo and on the branch id.
     */
    public PedidoCompra buscarPorCodigoIdFilialStatus(Long codigo, Long idFilial) {
        return buscarPor(new Condicao("codigo", Operador.IGUAL, codigo),
            new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /**
     * Runs its own Sql query and turns the codigo column of each returned row into part of a
     * single string.
     */
    public String buscarCodigosPorListaId(List<Long> idPedidoCompra) {
        USelect sql = new USelect(getTabela());
        sql.add(new ColunaSQL("codigo"));
        sql.add(new Referencia(""));
        // The id list is converted to a Long array because CONTIDO_EM takes an array of values. A
        // null list would fail here at toArray.
        sql.add(new Condicao("", Operador.CONTIDO_EM, idPedidoCompra.toArray(new Long[idPedidoCompra.size()])));

        Sql consulta = new Sql(sql);
        consulta.executaQuery();

        // The builder starts from an opening text, and the loop compares it against that same kind
        // of text to decide whether a separator is needed.
        StringBuilder stringBuilder = new StringBuilder(XorStringDecoderB.decode(""));

        while (consulta.next()) {
            // The separator is appended only when the builder's content differs from the compared
            // text, which keeps a separator from appearing before the first code.
            if (!stringBuilder.toString().equals(XorStringDecoderB.decode("")))
                stringBuilder.append(XorStringDecoderB.decode(""));

            stringBuilder.append(consulta.getLong("codigo"));
        }

        // The closing text is appended after the loop, so a query with no rows still returns the
        // opening and closing text with no codes between them.
        stringBuilder.append(XorStringDecoderB.decode(""));
        consulta.close();

        return stringBuilder.toString();
    }
}
