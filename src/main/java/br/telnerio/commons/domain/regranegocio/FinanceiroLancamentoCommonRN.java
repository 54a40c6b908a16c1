package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.FinanceiroLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;

public class FinanceiroLancamentoCommonRN extends AbstractRegraNegocio<FinanceiroLancamento, FinanceiroLancamentoCommonDAO> {

	public FinanceiroLancamentoCommonRN() {
		super(new FinanceiroLancamentoCommonDAO());
	}

	public FinanceiroLancamentoCommonRN(FinanceiroLancamentoCommonDAO dao) {
		super(dao);
	}

	public static FinanceiroLancamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroLancamentoCommonRN.class);
	}
}
