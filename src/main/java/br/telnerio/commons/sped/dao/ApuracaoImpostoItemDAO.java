package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;

public class ApuracaoImpostoItemDAO extends AbstractDAO<ApuracaoImpostoItem> {


}
