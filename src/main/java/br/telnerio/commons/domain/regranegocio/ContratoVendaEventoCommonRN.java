package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaEventoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaEvento;

public class ContratoVendaEventoCommonRN extends AbstractRegraNegocio<ContratoVendaEvento, ContratoVendaEventoCommonDAO> {

	public ContratoVendaEventoCommonRN() {
		super(new ContratoVendaEventoCommonDAO());
	}

	public ContratoVendaEventoCommonRN(ContratoVendaEventoCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaEventoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaEventoCommonRN.class);
	}
}
