package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.TipoCreditoDAO;

public class TipoCreditoRN extends AbstractRegraNegocio<TipoCredito, TipoCreditoDAO> {

	private static TipoCreditoRN instance;

	public TipoCreditoRN() {
		super(new TipoCreditoDAO());
	}

	public static TipoCreditoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(TipoCreditoRN.class);
		}
		return instance;
	}
}
