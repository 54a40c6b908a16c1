/*
 * Business-rule holder for ContratoVendaItem with no rules of its own: constructors bind
 * ContratoVendaItemCommonDAO, and getInstance returns the pooled copy.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaItemCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;

public class ContratoVendaItemCommonRN extends AbstractRegraNegocio<ContratoVendaItem, ContratoVendaItemCommonDAO> {

	public ContratoVendaItemCommonRN() {
		super(new ContratoVendaItemCommonDAO());
	}

	public ContratoVendaItemCommonRN(ContratoVendaItemCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaItemCommonRN.class);
	}
}
