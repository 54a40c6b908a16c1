/*
 * Business-rule holder for ContratoVendaItemReajuste that adds nothing to AbstractRegraNegocio: it
 * binds ContratoVendaItemReajusteCommonDAO and is reached through PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaItemReajusteCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;

public class ContratoVendaItemReajusteCommonRN extends AbstractRegraNegocio<ContratoVendaItemReajuste, ContratoVendaItemReajusteCommonDAO> {

	public ContratoVendaItemReajusteCommonRN() {
		super(new ContratoVendaItemReajusteCommonDAO());
	}

	public ContratoVendaItemReajusteCommonRN(ContratoVendaItemReajusteCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaItemReajusteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaItemReajusteCommonRN.class);
	}
}
