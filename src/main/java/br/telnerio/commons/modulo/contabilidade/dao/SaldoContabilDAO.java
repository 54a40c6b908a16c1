package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.SaldoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;

public class SaldoContabilDAO extends SaldoContabilCommonDAO {

}
