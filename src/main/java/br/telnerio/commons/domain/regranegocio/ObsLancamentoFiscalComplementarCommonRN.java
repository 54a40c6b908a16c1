package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ObsLancamentoFiscalComplementarCommonDAO;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;

public class ObsLancamentoFiscalComplementarCommonRN extends AbstractRegraNegocio<ObsLancamentoFiscalComplementar, ObsLancamentoFiscalComplementarCommonDAO> {

	public ObsLancamentoFiscalComplementarCommonRN() {
		super(new ObsLancamentoFiscalComplementarCommonDAO());
	}

	public ObsLancamentoFiscalComplementarCommonRN(ObsLancamentoFiscalComplementarCommonDAO dao) {
		super(dao);
	}

	public static ObsLancamentoFiscalComplementarCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObsLancamentoFiscalComplementarCommonRN.class);
	}
}
