package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.OrcamentoFaturamentoItemCommonDAO;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;

public class OrcamentoFaturamentoItemCommonRN extends AbstractRegraNegocio<OrcamentoFaturamentoItem, OrcamentoFaturamentoItemCommonDAO> {

	public OrcamentoFaturamentoItemCommonRN() {
		super(new OrcamentoFaturamentoItemCommonDAO());
	}

	public OrcamentoFaturamentoItemCommonRN(OrcamentoFaturamentoItemCommonDAO dao) {
		super(dao);
	}

	public static OrcamentoFaturamentoItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemCommonRN.class);
	}
}
