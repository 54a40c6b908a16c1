/*
 * Business rule for the loyalty card configuration (CartaoFidelidadeConfiguracao): buscar asks the
 * DAO for the configuration without any key, and sistemaGeraNumeroCartao reads its numbering flag.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CartaoFidelidadeConfiguracaoCommonDAO;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

public class CartaoFidelidadeConfiguracaoCommonRN extends AbstractRegraNegocio<CartaoFidelidadeConfiguracao, CartaoFidelidadeConfiguracaoCommonDAO> {

	public CartaoFidelidadeConfiguracaoCommonRN() {
		super(new CartaoFidelidadeConfiguracaoCommonDAO());
	}

	public CartaoFidelidadeConfiguracaoCommonRN(CartaoFidelidadeConfiguracaoCommonDAO dao) {
		super(dao);
	}

	public static CartaoFidelidadeConfiguracaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CartaoFidelidadeConfiguracaoCommonRN.class);
	}

	public CartaoFidelidadeConfiguracao buscar() {
		return getDao().buscar();
	}

	/** Se a configuração do cartão fidelidade manda o sistema gerar a numeração dos cartões. */
	public boolean sistemaGeraNumeroCartao() {
		CartaoFidelidadeConfiguracao configuracao = buscar();
		// No stored configuration counts as false, so callers get false rather than a null to
		// handle.
		return configuracao != null && configuracao.isGeraNumeracaoCartao();
	}
}
