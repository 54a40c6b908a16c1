package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.modulo.crm.dao.CategoriaDAO;

public class CategoriaCommonRN extends AbstractRegraNegocio<Categoria, CategoriaDAO> {

	public CategoriaCommonRN() {
		super(new CategoriaDAO());
	}

	public CategoriaCommonRN(CategoriaDAO dao) {
		super(dao);
	}

	public static CategoriaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaCommonRN.class);
	}
}
