package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;

public class TabelaFinanciamentoParcelasDAO extends AbstractDAO<TabelaFinanciamentoParcelas> {
}
