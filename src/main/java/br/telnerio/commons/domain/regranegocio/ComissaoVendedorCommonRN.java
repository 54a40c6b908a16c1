package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ComissaoVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

public class ComissaoVendedorCommonRN extends AbstractRegraNegocio<ComissaoVendedor, ComissaoVendedorCommonDAO> {

	public ComissaoVendedorCommonRN() {
		super(new ComissaoVendedorCommonDAO());
	}

	public ComissaoVendedorCommonRN(ComissaoVendedorCommonDAO dao) {
		super(dao);
	}

	public static ComissaoVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComissaoVendedorCommonRN.class);
	}
}
