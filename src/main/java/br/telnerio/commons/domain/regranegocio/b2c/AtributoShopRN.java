package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.AtributoShopDAO;
import br.telnerio.commons.domain.pojo.b2c.AtributoShop;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class AtributoShopRN extends AbstractRegraNegocio<AtributoShop, AtributoShopDAO> {

	public AtributoShopRN() {
		super(new AtributoShopDAO());
	}

	public AtributoShopRN(AtributoShopDAO dao) {
		super(dao);
	}

	public static AtributoShopRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AtributoShopRN.class);
	}

	public AtributoShop buscarAtributo(String atributo) {
		return getDao().buscarAtributo(atributo);
	}
}
