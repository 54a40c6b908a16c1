package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PerfilCommonDAO;
import br.telnerio.commons.domain.pojo.Perfil;

public class PerfilCommonRN extends AbstractRegraNegocio<Perfil, PerfilCommonDAO> {

	public PerfilCommonRN() {
		super(new PerfilCommonDAO());
	}

	public PerfilCommonRN(PerfilCommonDAO dao) {
		super(dao);
	}

	public static PerfilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilCommonRN.class);
	}
}
