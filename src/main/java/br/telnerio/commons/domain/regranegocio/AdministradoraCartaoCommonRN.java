package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AdministradoraCartaoCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

public class AdministradoraCartaoCommonRN extends AbstractRegraNegocio<AdministradoraCartao, AdministradoraCartaoCommonDAO> {

	public AdministradoraCartaoCommonRN() {
		super(new AdministradoraCartaoCommonDAO());
	}

	public AdministradoraCartaoCommonRN(AdministradoraCartaoCommonDAO dao) {
		super(dao);
	}

	public static AdministradoraCartaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AdministradoraCartaoCommonRN.class);
	}
}
