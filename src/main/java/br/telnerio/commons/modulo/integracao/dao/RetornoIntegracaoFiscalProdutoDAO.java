/*
 * DAO for the products of one RetornoIntegracaoFiscal. It lists them in id order, tells whether
 * any is still flagged 0, and returns their ids with an optional text filter.
 */
package br.telnerio.commons.modulo.integracao.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RetornoIntegracaoFiscalProdutoDAO extends AbstractDAO<RetornoIntegracaoFiscalProduto> {

    public List<RetornoIntegracaoFiscalProduto> buscarListaProdutosPorRetornoIntegracao(Long idRetorno) {
        // Ordered by CAMPO_ID, so repeated calls return the products in the same order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRetorno));
    }

    public boolean isPossuiProdutoNaoAtualizado(Long idRetorno) {
        // Counts the rows of this return whose flag column equals 0; a single such row makes the
        // result true, so a return with no products gives false.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRetorno),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0)) > 0;
    }

    public List<Long> buscarListaIdsPorRetornoIntegracao(Long idRetorno, String filtro) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRetorno));
        // A null or empty filter adds no condition, so every id of the return comes back.
        if (!Util.stringNullOrEmpty(filtro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> lista = new ArrayList<>();
        while (sql.next()) {
            // Each first column is read as a Long into a new list; no rows give an empty list.
            lista.add(sql.getLong(1));
        }
        sql.close();
        return lista;
    }
}
