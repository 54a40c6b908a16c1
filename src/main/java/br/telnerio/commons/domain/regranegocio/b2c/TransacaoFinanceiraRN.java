package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.TransacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TransacaoFinanceiraRN extends AbstractRegraNegocio<TransacaoFinanceira, TransacaoFinanceiraDAO> {

	public TransacaoFinanceiraRN() {
		super(new TransacaoFinanceiraDAO());
	}

	public TransacaoFinanceiraRN(TransacaoFinanceiraDAO dao) {
		super(dao);
	}

	public static TransacaoFinanceiraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TransacaoFinanceiraRN.class);
	}

	public boolean isFinanceiroQuitado(Long idTransacaoFinanceira) {
		return getDao().isFinanceiroQuitado(idTransacaoFinanceira);
	}

	public boolean isIntermediadorShop(TransacaoFinanceira transacaoFinanceira) {
		return getDao().isIntermediadorShop(transacaoFinanceira);
	}

	public TransacaoFinanceira buscarPorIdEventoFinanceiroCadastro(Long id) {
		return getDao().buscarPorIdEventoFinanceiroCadastro(id);
	}

	public TransacaoFinanceira buscarPorIdentificador(String valor1) {
		return getDao().buscarPorIdentificador(valor1);
	}
}
