/*
 * Builds the pricing transaction window that matches a price-calculation mode: contribution
 * margin, markup or markdown. Three factory methods look the mode up from PrecoProdutoRN for the
 * branch held by Contexto, while getPrecoProdutoTransacao takes it from the caller. Each method
 * picks one of three concrete transaction classes per mode and returns null when the mode matches
 * none of them. The batch and readjust methods share constructors and differ only in
 * OrigemPrecificacao and in whether product ids are passed. The quick-pricing method also prepares
 * the transaction before returning it.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class PrecoProdutoViewFactory {

	/**
	 * Batch pricing over the given product ids, tagged OrigemPrecificacao.LOTE; for example, a
	 * branch in MARKUP mode gets a PrecoProdutoEmLoteMarkupTransacao built with those ids, the
	 * description, the window and the command.
	 */
	public static JanelaTransacao<?> getJanelaPrecificacaoEmLote(String descricao, ComandoGestaoPreco comandoGestaoPreco,
			List<Long> produtoIds, GestaoCustoPrecoJanela gestaoCustoPrecoJanela) throws UnicoMensagemUsuarioException {

		JanelaTransacao<?> janelaTransacao = null;

		// The mode is read again on every call for the current branch, not cached in this class.
		ModoCalculoPreco modoCalculoPreco = PrecoProdutoRN.getInstance()
				.getModoCalculoPreco(Contexto.getInstance().getFilial());

		// equals is called on the constant, so a null mode falls through every branch instead of
		// throwing.
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMargemTransacao precoProdutoEmLoteMargemTransacao = new PrecoProdutoEmLoteMargemTransacao(
					OrigemPrecificacao.LOTE, descricao, produtoIds, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMargemTransacao;

		} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMarkupTransacao precoProdutoEmLoteMarkupTransacao = new PrecoProdutoEmLoteMarkupTransacao(
					OrigemPrecificacao.LOTE, descricao, produtoIds, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMarkupTransacao;

		} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMarkdownTransacao precoProdutoEmLoteMarkdownTransacao = new PrecoProdutoEmLoteMarkdownTransacao(
					OrigemPrecificacao.LOTE, descricao, produtoIds, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMarkdownTransacao;
		}

		// Null when the branch mode is none of the three handled values, so callers must check
		// before opening the window.
		return janelaTransacao;
	}

	/**
	 * Readjust variant that builds the same three classes as batch pricing, tagged REAJUSTE and
	 * given null product ids. The caller chooses V, and the final cast is not checked at runtime,
	 * so V must match the panel type the built transaction really uses.
	 */
	@SuppressWarnings("unchecked")
	public static <V extends UnicoFormPanel> JanelaTransacao<V> getJanelaTransacaoReajuste(String descricao,
			GestaoCustoPrecoJanela gestaoCustoPrecoJanela, ComandoGestaoPreco comandoGestaoPreco)
			throws UnicoMensagemUsuarioException {

		JanelaTransacao<?> janelaTransacao = null;

		ModoCalculoPreco modoCalculoPreco = PrecoProdutoRN.getInstance()
				.getModoCalculoPreco(Contexto.getInstance().getFilial());

		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMargemTransacao precoProdutoEmLoteMargemTransacao = new PrecoProdutoEmLoteMargemTransacao(
					OrigemPrecificacao.REAJUSTE, descricao, null, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMargemTransacao;

		} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMarkupTransacao precoProdutoEmLoteMarkupTransacao = new PrecoProdutoEmLoteMarkupTransacao(
					OrigemPrecificacao.REAJUSTE, descricao, null, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMarkupTransacao;

		} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
			PrecoProdutoEmLoteMarkdownTransacao precoProdutoEmLoteMarkdownTransacao = new PrecoProdutoEmLoteMarkdownTransacao(
					OrigemPrecificacao.REAJUSTE, descricao, null, gestaoCustoPrecoJanela, comandoGestaoPreco);

			janelaTransacao = precoProdutoEmLoteMarkdownTransacao;
		}

		return (JanelaTransacao<V>) janelaTransacao;
	}

	/**
	 * Quick pricing of a single product, with mostraInativos passed straight to the chosen
	 * constructor alongside the product id.
	 */
	public static PrecoProdutoTransacao getPrecoProdutoTransacaoPrecificacaoRapida(Long idProduto, boolean mostraInativos)
			throws UnicoMensagemUsuarioException {

		PrecoProdutoTransacao precoProdutoTransacao = null;
		ModoCalculoPreco modoCalculoPreco = PrecoProdutoRN.getInstance()
				.getModoCalculoPreco(Contexto.getInstance().getFilial());

		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
			PrecoProdutoMargemPrecificacaoRapidaTransacao precoProdutoMargemTransacao = new PrecoProdutoMargemPrecificacaoRapidaTransacao(
					null, XorStringDecoderA.decryptWithFixedKey(""), idProduto, null, 0, mostraInativos);

			precoProdutoTransacao = precoProdutoMargemTransacao;

		} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			PrecoProdutoMarkupPrecificacaoRapidaTransacao precoProdutoMarkupTransacao = new PrecoProdutoMarkupPrecificacaoRapidaTransacao(
					null, XorStringDecoderA.decryptWithFixedKey(""), idProduto, null, 0, mostraInativos);

			precoProdutoTransacao = precoProdutoMarkupTransacao;

		} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
			PrecoProdutoMarkdownPrecificacaoRapidaTransacao precoProdutoMarkdownTransacao = new PrecoProdutoMarkdownPrecificacaoRapidaTransacao(
					null, XorStringDecoderA.decryptWithFixedKey(""), idProduto, null, 0, mostraInativos);

			precoProdutoTransacao = precoProdutoMarkdownTransacao;
		}

		// Runs only when a mode matched, so a null result is returned untouched. The steps run in
		// a fixed order: set mode 0, fire the display event, then clear the binding id.
		if (precoProdutoTransacao != null) {
			precoProdutoTransacao.setModo(0);
			precoProdutoTransacao.eventoExibirTransacao();
			precoProdutoTransacao.setIdBinding(null);
		}

		return precoProdutoTransacao;
	}

	/**
	 * The caller supplies the mode here, so no branch lookup happens. The proposal, command and
	 * modo are forwarded unchanged to the chosen class, and an unmatched or null mode returns
	 * null.
	 */
	public static JanelaTransacao<PrecoProdutoView<PrecoProduto>> getPrecoProdutoTransacao(ModoCalculoPreco modoCalculoPreco,
			CustoProduto proposta, ComandoGestaoPreco comandoGestaoPreco, int modo) throws UnicoMensagemUsuarioException {

		JanelaTransacao<PrecoProdutoView<PrecoProduto>> precoProdutoTransacao = null;

		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
			PrecoProdutoMargemTransacao precoProdutoMargemTransacao = new PrecoProdutoMargemTransacao(
					"", XorStringDecoderA.decryptWithFixedKey(""), proposta, comandoGestaoPreco, modo);

			precoProdutoTransacao = precoProdutoMargemTransacao;

		} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			PrecoProdutoMarkupTransacao precoProdutoMarkupTransacao = new PrecoProdutoMarkupTransacao("",
					XorStringDecoderA.decryptWithFixedKey(""), proposta, comandoGestaoPreco, modo);

			precoProdutoTransacao = precoProdutoMarkupTransacao;

		} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
			PrecoProdutoMarkdownTransacao precoProdutoMarkdownTransacao = new PrecoProdutoMarkdownTransacao("",
					XorStringDecoderA.decryptWithFixedKey(""), proposta, comandoGestaoPreco, modo);

			precoProdutoTransacao = precoProdutoMarkdownTransacao;
		}

		return precoProdutoTransacao;
	}

}
