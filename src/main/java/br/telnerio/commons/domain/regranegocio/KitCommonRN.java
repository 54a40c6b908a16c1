package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.KitCommonDAO;
import br.telnerio.commons.domain.pojo.Kit;

public class KitCommonRN extends AbstractRegraNegocio<Kit, KitCommonDAO> {

	public KitCommonRN() {
		super(new KitCommonDAO());
	}

	public KitCommonRN(KitCommonDAO dao) {
		super(dao);
	}

	public static KitCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(KitCommonRN.class);
	}
}
