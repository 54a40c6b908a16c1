package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoContratoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;

public class TipoContratoCommonRN extends AbstractRegraNegocio<TipoContrato, TipoContratoCommonDAO> {

	public TipoContratoCommonRN() {
		super(new TipoContratoCommonDAO());
	}

	public TipoContratoCommonRN(TipoContratoCommonDAO dao) {
		super(dao);
	}

	public static TipoContratoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoContratoCommonRN.class);
	}
}
