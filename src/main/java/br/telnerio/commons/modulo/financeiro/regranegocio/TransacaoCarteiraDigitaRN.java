/*
 * Gives access to TransacaoCarteiraDigital records through the TransacaoCarteiraDigitalDAO that
 * the constructor supplies to AbstractRegraNegocio. Both lookups are plain delegations to that
 * DAO, one filtering by status and one by the integrator's payment id.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.TransacaoCarteiraDigitalDAO;

import java.util.List;

/**
 * Transacoes de pagamento por carteira digital (PIX e carteiras) feitas no PDV.
 */
public class TransacaoCarteiraDigitaRN extends AbstractRegraNegocio<TransacaoCarteiraDigital, TransacaoCarteiraDigitalDAO> {

	public TransacaoCarteiraDigitaRN() {
		super(new TransacaoCarteiraDigitalDAO());
	}

	public static TransacaoCarteiraDigitaRN getInstance() {
		// Callers take the instance from PoolRegraNegocio rather than building one with the
		// constructor.
		return PoolRegraNegocio.getInstance().getRegraNegocio(TransacaoCarteiraDigitaRN.class);
	}

	/** Transacoes na situacao informada (por exemplo, as que ficaram sem resposta). */
	public List<TransacaoCarteiraDigital> buscarListaPorStatus(StatusTransacaoCarteiraDigital status) {
		// The status is forwarded without checks; what a null status returns is up to the DAO.
		return getDao().buscarListaPorStatus(status);
	}

	/** Transacao pelo id do pagamento no integrador. */
	public TransacaoCarteiraDigital buscarPorIdPagamento(String idPagamento) {
		// Also a straight delegation, so the DAO decides what a null or unknown idPagamento
		// returns.
		return getDao().buscarPorIdPagamento(idPagamento);
	}
}
