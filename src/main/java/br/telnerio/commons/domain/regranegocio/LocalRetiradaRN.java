package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LocalRetiradaDAO;
import br.telnerio.commons.domain.pojo.LocalRetirada;

public class LocalRetiradaRN extends AbstractRegraNegocio<LocalRetirada, LocalRetiradaDAO> {

	public LocalRetiradaRN() {
		super(new LocalRetiradaDAO());
	}

	public LocalRetiradaRN(LocalRetiradaDAO dao) {
		super(dao);
	}

	public static LocalRetiradaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LocalRetiradaRN.class);
	}
}
