package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;

public class ContratoVendaItemReajusteDAO extends AbstractDAO<ContratoVendaItemReajuste> {

}
