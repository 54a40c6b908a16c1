package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegraItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.InventarioSintegraItemDAO;

public class InventarioSintegraItemRN extends AbstractRegraNegocio<InventarioSintegraItem, InventarioSintegraItemDAO> {

	private static InventarioSintegraItemRN instance;

	public InventarioSintegraItemRN() {
		super(new InventarioSintegraItemDAO());
	}

	public static InventarioSintegraItemRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(InventarioSintegraItemRN.class);
		}
		return instance;
	}
}
