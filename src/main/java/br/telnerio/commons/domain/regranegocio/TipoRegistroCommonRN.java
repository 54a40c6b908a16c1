package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoRegistroCommonDAO;
import br.telnerio.commons.domain.pojo.crm.TipoRegistro;

public class TipoRegistroCommonRN extends AbstractRegraNegocio<TipoRegistro, TipoRegistroCommonDAO> {

	public TipoRegistroCommonRN() {
		super(new TipoRegistroCommonDAO());
	}

	public TipoRegistroCommonRN(TipoRegistroCommonDAO dao) {
		super(dao);
	}

	public static TipoRegistroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoRegistroCommonRN.class);
	}
}
