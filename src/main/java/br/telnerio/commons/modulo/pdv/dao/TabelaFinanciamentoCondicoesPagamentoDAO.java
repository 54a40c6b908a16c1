package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;

public class TabelaFinanciamentoCondicoesPagamentoDAO extends AbstractDAO<TabelaFinanciamentoCondicoesPagamento> {
}
