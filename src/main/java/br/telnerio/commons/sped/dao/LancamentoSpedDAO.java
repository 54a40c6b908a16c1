package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;

public class LancamentoSpedDAO extends AbstractDAO<LancamentoSped> {


}
