package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.FechamentoScanntechCommonDAO;
import br.telnerio.commons.domain.pojo.FechamentoScanntech;

public class FechamentoScanntechCommonRN extends AbstractRegraNegocio<FechamentoScanntech, FechamentoScanntechCommonDAO> {

	public FechamentoScanntechCommonRN() {
		super(new FechamentoScanntechCommonDAO());
	}

	public FechamentoScanntechCommonRN(FechamentoScanntechCommonDAO dao) {
		super(dao);
	}

	public static FechamentoScanntechCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoScanntechCommonRN.class);
	}
}
