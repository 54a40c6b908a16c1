package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.crm.SeveridadeCaso;
import br.telnerio.commons.modulo.crm.dao.SeveridadeCasoDAO;

public class SeveridadeCasoCommonRN extends AbstractRegraNegocio<SeveridadeCaso, SeveridadeCasoDAO> {

	public SeveridadeCasoCommonRN() {
		super(new SeveridadeCasoDAO());
	}

	public SeveridadeCasoCommonRN(SeveridadeCasoDAO dao) {
		super(dao);
	}

	public static SeveridadeCasoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SeveridadeCasoCommonRN.class);
	}
}
