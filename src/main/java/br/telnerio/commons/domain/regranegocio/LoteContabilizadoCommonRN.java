package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LoteContabilizadoCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;

public class LoteContabilizadoCommonRN extends AbstractRegraNegocio<LoteContabilizado, LoteContabilizadoCommonDAO> {

	public LoteContabilizadoCommonRN() {
		super(new LoteContabilizadoCommonDAO());
	}

	public LoteContabilizadoCommonRN(LoteContabilizadoCommonDAO dao) {
		super(dao);
	}

	public static LoteContabilizadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoCommonRN.class);
	}
}
