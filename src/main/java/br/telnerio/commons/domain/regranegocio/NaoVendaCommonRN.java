package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NaoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.NaoVenda;

public class NaoVendaCommonRN extends AbstractRegraNegocio<NaoVenda, NaoVendaCommonDAO> {

	public NaoVendaCommonRN() {
		super(new NaoVendaCommonDAO());
	}

	public NaoVendaCommonRN(NaoVendaCommonDAO dao) {
		super(dao);
	}

	public static NaoVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NaoVendaCommonRN.class);
	}
}
