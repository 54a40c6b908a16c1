package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.RoteadorTransacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class RoteadorTransacaoFinanceiraRN extends AbstractRegraNegocio<RoteadorTransacaoFinanceira, RoteadorTransacaoFinanceiraDAO> {

	public RoteadorTransacaoFinanceiraRN() {
		super(new RoteadorTransacaoFinanceiraDAO());
	}

	public RoteadorTransacaoFinanceiraRN(RoteadorTransacaoFinanceiraDAO dao) {
		super(dao);
	}

	public static RoteadorTransacaoFinanceiraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RoteadorTransacaoFinanceiraRN.class);
	}

	public RoteadorTransacaoFinanceira buscarPorIdentificador(Long id, String valor2) {
		return getDao().buscarPorIdentificador(id, valor2);
	}
}
