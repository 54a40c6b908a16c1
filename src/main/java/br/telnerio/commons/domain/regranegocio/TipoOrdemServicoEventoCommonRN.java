package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoOrdemServicoEventoCommonDAO;
import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;

public class TipoOrdemServicoEventoCommonRN extends AbstractRegraNegocio<TipoOrdemServicoEvento, TipoOrdemServicoEventoCommonDAO> {

	public TipoOrdemServicoEventoCommonRN() {
		super(new TipoOrdemServicoEventoCommonDAO());
	}

	public TipoOrdemServicoEventoCommonRN(TipoOrdemServicoEventoCommonDAO dao) {
		super(dao);
	}

	public static TipoOrdemServicoEventoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoOrdemServicoEventoCommonRN.class);
	}
}
