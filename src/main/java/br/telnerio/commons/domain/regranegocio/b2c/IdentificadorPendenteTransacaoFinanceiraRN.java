/*
 * Records, per e-commerce configuration, the payment method names that are still waiting to be
 * identified, and lists them through the DAO. Each name is stored at most once per configuration,
 * and invalid input is dropped without an error.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.b2c.IdentificadorPendenteTransacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.b2c.IdentificadorPendenteTransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

/**
 * Meios de pagamento recebidos do e-commerce que ainda nao tem roteador de transacao financeira configurado: ficam
 * pendentes para o usuario os identificar.
 */
public class IdentificadorPendenteTransacaoFinanceiraRN
		extends AbstractRegraNegocio<IdentificadorPendenteTransacaoFinanceira, IdentificadorPendenteTransacaoFinanceiraDAO> {

	public IdentificadorPendenteTransacaoFinanceiraRN() {
		super(new IdentificadorPendenteTransacaoFinanceiraDAO());
	}

	public IdentificadorPendenteTransacaoFinanceiraRN(IdentificadorPendenteTransacaoFinanceiraDAO dao) {
		super(dao);
	}

	public static IdentificadorPendenteTransacaoFinanceiraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IdentificadorPendenteTransacaoFinanceiraRN.class);
	}

	/**
	 * Lists the pending names for one configuration.
	 */
	public List<IdentificadorPendenteTransacaoFinanceira> buscaListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		return getDao().buscaListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
	}

	/** Registra o meio de pagamento sem roteador, uma vez por configuracao de e-commerce. */
	public void gravar(Sessao sessao, String metodoPagamento, Long idConfiguracaoEcommerce) {
		// An empty method name, or a null or zero configuration id, returns without writing
		// anything.
		if (Util.stringNullOrEmpty(metodoPagamento) || Util.longNullOuZero(idConfiguracaoEcommerce)) {
			return;
		}
		// Checks before inserting, so repeated calls with the same pair add no second row.
		if (!getDao().existeIdentificador(idConfiguracaoEcommerce, metodoPagamento)) {
			getDao().incluir(idConfiguracaoEcommerce, metodoPagamento);
		}
	}
}
