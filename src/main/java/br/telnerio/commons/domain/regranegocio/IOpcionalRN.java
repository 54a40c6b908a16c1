package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.IOpcionalDAO;
import br.telnerio.commons.domain.pojo.IOpcional;

public class IOpcionalRN extends AbstractRegraNegocio<IOpcional, IOpcionalDAO> {

	public IOpcionalRN() {
		super(new IOpcionalDAO());
	}

	public IOpcionalRN(IOpcionalDAO dao) {
		super(dao);
	}

	public static IOpcionalRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IOpcionalRN.class);
	}
}
