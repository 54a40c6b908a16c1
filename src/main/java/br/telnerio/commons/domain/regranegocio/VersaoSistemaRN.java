package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.VersaoSistemaDAO;
import br.telnerio.commons.domain.pojo.VersaoSistema;

public class VersaoSistemaRN extends AbstractRegraNegocio<VersaoSistema, VersaoSistemaDAO> {

	public VersaoSistemaRN() {
		super(new VersaoSistemaDAO());
	}

	public VersaoSistemaRN(VersaoSistemaDAO dao) {
		super(dao);
	}

	public static VersaoSistemaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(VersaoSistemaRN.class);
	}
}
