package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.GrupoDREDAO;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

public class GrupoDRERN extends AbstractRegraNegocio<GrupoDRE, GrupoDREDAO> {

	public GrupoDRERN() {
		super(new GrupoDREDAO());
	}

	public GrupoDRERN(GrupoDREDAO dao) {
		super(dao);
	}

	public static GrupoDRERN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoDRERN.class);
	}

	public GrupoDRE buscarProximaOrdem() {
		return getDao().buscarProximaOrdem();
	}
}
