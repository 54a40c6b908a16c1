package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.RotaCommonDAO;
import br.telnerio.commons.domain.pojo.expedicao.Rota;

public class RotaCommonRN extends AbstractRegraNegocio<Rota, RotaCommonDAO> {

	public RotaCommonRN() {
		super(new RotaCommonDAO());
	}

	public RotaCommonRN(RotaCommonDAO dao) {
		super(dao);
	}

	public static RotaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RotaCommonRN.class);
	}
}
