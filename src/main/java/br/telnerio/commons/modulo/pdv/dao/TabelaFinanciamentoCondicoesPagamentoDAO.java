/*
 * Reads the payment conditions of one financing table, selected by the table code.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoCondicoesPagamentoDAO extends AbstractDAO<TabelaFinanciamentoCondicoesPagamento> {

    /** Condições de pagamento da tabela de financiamento pelo código da tabela. */
    public List<TabelaFinanciamentoCondicoesPagamento> buscarCondicoesPagamentoPorFinanciamento(String codigo) {
        // Uses the same pattern as the finalizer and installment queries: equality on the code
        // column, ordered by CAMPO_ID.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
