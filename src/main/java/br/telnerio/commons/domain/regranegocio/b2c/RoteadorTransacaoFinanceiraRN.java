package br.telnerio.commons.domain.regranegocio.b2c;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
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

	/** Grava os roteadores de transação financeira da configuração de ecommerce: inclui os novos e altera os existentes. */
	public void gravaLista(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		if (configuracao == null || configuracao.getListaRoteadorTransacaoFinanceira() == null) {
			return;
		}
		for (RoteadorTransacaoFinanceira roteador : configuracao.getListaRoteadorTransacaoFinanceira()) {
			roteador.setIdConfiguracaoEcommerce(configuracao.getId());
			if (roteador.getId() == null || roteador.getId() == 0L) {
				roteador.setId(incluir(roteador, sessao));
			} else {
				alterar(roteador, sessao);
			}
		}
	}

	/** Exclui os roteadores de transação financeira da configuração de ecommerce. */
	public void excluir(Sessao sessao, ConfiguracaoEcommerce configuracao) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, configuracao.getId()));
	}
}
