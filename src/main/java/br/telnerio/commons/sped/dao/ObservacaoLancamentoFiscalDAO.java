package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;

public class ObservacaoLancamentoFiscalDAO extends AbstractDAO<ObservacaoLancamentoFiscal> {


}
