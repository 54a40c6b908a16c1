package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ControleChaveDAO;
import br.telnerio.commons.domain.pojo.ControleChave;

public class ControleChaveRN extends AbstractRegraNegocio<ControleChave, ControleChaveDAO> {

	public ControleChaveRN() {
		super(new ControleChaveDAO());
	}

	public ControleChaveRN(ControleChaveDAO dao) {
		super(dao);
	}

	public static ControleChaveRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControleChaveRN.class);
	}
}
