/*
 * Offers two queries over a financing table's installments; both filter by table code and differ
 * only in sort order.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoParcelasDAO extends AbstractDAO<TabelaFinanciamentoParcelas> {

    /** Parcelas cadastradas na tabela de financiamento, por tipo e número de parcelas. */
    public List<TabelaFinanciamentoParcelas> buscarListaPorTabela(String codigo) {
        // Arrays.asList passes two Ordem entries: rows sort by the first and, within equal values,
        // by the second.
        return buscarLista(Arrays.asList(new Ordem(XorStringDecoderB.decode("")), new Ordem(XorStringDecoderB.decode(""))),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /** Parcelas da tabela de financiamento pelo código da tabela. */
    public List<TabelaFinanciamentoParcelas> buscarParcelasPorFinanciamento(String codigo) {
        // Same filter as buscarListaPorTabela, but ordered by CAMPO_ID alone.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
