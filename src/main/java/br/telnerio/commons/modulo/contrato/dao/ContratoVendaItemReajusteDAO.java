package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.ContratoVendaItemReajusteCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;

public class ContratoVendaItemReajusteDAO extends ContratoVendaItemReajusteCommonDAO {

}
