/*
 * Business rules for the payment routers of an ecommerce configuration. Reads and writes go
 * through the DAO, and lists are selected or deleted by one equality condition on the
 * configuration id. gravaLista upserts the configuration's list and writes generated ids back into
 * the objects. validaMeioDePagamento decides which entity may receive a payment method other than
 * the default.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.b2c.RoteadorTransacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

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
		// Nothing happens for a null configuration or a null list. Routers absent from the list
		// are not deleted here; removing them takes excluir.
		if (configuracao == null || configuracao.getListaRoteadorTransacaoFinanceira() == null) {
			return;
		}
		for (RoteadorTransacaoFinanceira roteador : configuracao.getListaRoteadorTransacaoFinanceira()) {
			// Each router is tied to this configuration before it is saved, whatever configuration
			// id it carried.
			roteador.setIdConfiguracaoEcommerce(configuracao.getId());
			// Both null and 0 mean new. The id returned by incluir is stored on the object, so
			// saving the same configuration again alters the row instead of inserting a second
			// one.
			if (roteador.getId() == null || roteador.getId() == 0L) {
				roteador.setId(incluir(roteador, sessao));
			} else {
				alterar(roteador, sessao);
			}
		}
	}

	/** Roteadores de transação financeira da configuração de ecommerce. */
	public List<RoteadorTransacaoFinanceira> buscarListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
	}

	/** Exclui os roteadores de transação financeira da configuração de ecommerce. */
	public void excluir(Sessao sessao, ConfiguracaoEcommerce configuracao) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, configuracao.getId()));
	}

	/**
	 * Boleto e PIX só são roteados para quem os emite: a própria empresa ou uma carteira digital (Mercado Pago, PagSeguro);
	 * as demais entidades recebem apenas pelo meio padrão (cartão).
	 */
	public void validaMeioDePagamento(TransacaoFinanceiraMeioPagamento meioPagamento, TransacaoFinanceiraEntidade entidade) throws UnicoMensagemUsuarioException {
		// A null or DEFAULT method needs no check, even when the entity is null.
		if (meioPagamento == null || TransacaoFinanceiraMeioPagamento.DEFAULT.equals(meioPagamento)) {
			return;
		}
		// Any other method needs an entity, and without one a user-message exception is thrown.
		if (entidade == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Only digital-wallet entities and PROPRIO pass. For example, a non-default method with an
		// entity that is neither throws, and the message carries both descriptions.
		if (!entidade.isCarteiraDigital() && !TransacaoFinanceiraEntidade.PROPRIO.equals(entidade)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + meioPagamento.getDescricao()
					+ XorStringDecoderB.decode("") + entidade.getDescricao());
		}
	}
}
