package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.ContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;

public class ContaContabilDAO extends ContaContabilCommonDAO {

}
