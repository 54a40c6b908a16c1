/*
 * Holds the selection rows that link prices and costs. The rows can be listed by price in id
 * order, deleted in bulk by price or by cost inside the caller's session, and counted by cost.
 * Every method builds equality conditions and hands them to the inherited AbstractDAO helpers.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoProdutoPrecificadoSelecao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoProdutoPrecificadoSelecaoDAO extends AbstractDAO<CustoProdutoPrecificadoSelecao> {

    public void excluirPorIdPrecoProduto(Sessao sessao, Long idPrecoProduto) {
        // Every row of the price is removed in one excluirLista call that uses the caller's
        // session.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    public boolean possuiOutrosPrecosParaCusto(Long idCusto, Long idPrecoCusto) {
        // Returns true as soon as the count of rows matching both conditions is above zero.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoCusto)) > 0;
    }

    public List<CustoProdutoPrecificadoSelecao> buscarListaPorIdPrecoProduto(Long idPrecoProduto) {
        // The order by CAMPO_ID gives callers the same order on every call.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    public void excluirPorIdCustoProduto(Sessao sessao, Long idCusto) {
        // Uses the same bulk delete as excluirPorIdPrecoProduto, but keyed by cost.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
    }
}
