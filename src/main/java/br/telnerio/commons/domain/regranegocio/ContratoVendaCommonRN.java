package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;

public class ContratoVendaCommonRN extends AbstractRegraNegocio<ContratoVenda, ContratoVendaCommonDAO> {

	public ContratoVendaCommonRN() {
		super(new ContratoVendaCommonDAO());
	}

	public ContratoVendaCommonRN(ContratoVendaCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaCommonRN.class);
	}
}
