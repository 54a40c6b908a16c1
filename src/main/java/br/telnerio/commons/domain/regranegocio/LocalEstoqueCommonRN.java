package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.LocalEstoque;

public class LocalEstoqueCommonRN extends AbstractRegraNegocio<LocalEstoque, LocalEstoqueCommonDAO> {

	public LocalEstoqueCommonRN() {
		super(new LocalEstoqueCommonDAO());
	}

	public LocalEstoqueCommonRN(LocalEstoqueCommonDAO dao) {
		super(dao);
	}

	public static LocalEstoqueCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LocalEstoqueCommonRN.class);
	}
}
