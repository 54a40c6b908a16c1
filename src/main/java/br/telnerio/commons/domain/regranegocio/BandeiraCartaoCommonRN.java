package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.BandeiraCartaoCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;

public class BandeiraCartaoCommonRN extends AbstractRegraNegocio<BandeiraCartao, BandeiraCartaoCommonDAO> {

	public BandeiraCartaoCommonRN() {
		super(new BandeiraCartaoCommonDAO());
	}

	public BandeiraCartaoCommonRN(BandeiraCartaoCommonDAO dao) {
		super(dao);
	}

	public static BandeiraCartaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraCartaoCommonRN.class);
	}
}
