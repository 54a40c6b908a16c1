/*
 * Transaction window for purchase quotations, tying CotacaoCompraView to CotacaoCompraRN.
 * setIdBinding loads products and suppliers into the view; in mode 7 it reads the full source
 * quotation and clears its ids. getObjeto saves the header of a duplicate once into
 * cotacaoCompraControle and builds the object from the view's tables. gravarObjeto then saves that
 * object as an update whenever such a header exists.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;

public class CotacaoCompraTransacao extends JanelaTransacao<CotacaoCompraView> {

	private static final long serialVersionUID = 1L;

	public CotacaoCompraTransacao(final String id, final String titulo) {
		super(id, titulo);
		setFormPanel(new CotacaoCompraView());
		setRegraNegocio(CotacaoCompraRN.getInstance());
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		// A null or zero id leaves the product and supplier tables untouched.
		if (!Util.longNullOuZero((Long) idBinding)) {
			// a duplicada leva os produtos e fornecedores da cotação de origem como registros novos
			CotacaoCompra cotacaoCompra = getModo() == 7 ? CotacaoCompraRN.getInstance().buscaCotacaoCompraCompleta(Contexto.getInstance().getSessao(), (Long) idBinding)
					: getFormPanel().cotacaoCompraOriginal;
			if (cotacaoCompra != null) {
				if (getModo() == 7) {
					// a tela grava o cabeçalho como novo ao incluir o primeiro produto (cotacaoCompraControle)
					getRegraNegocio().limparCamposParaDuplicar(getFormPanel().getObjeto());
					// Clearing the ids of products, their detailed analyses and supplier entries
					// makes the save insert them; supplier entries also lose their uuid and items,
					// so no supplier item of the source is carried over.
					cotacaoCompra.getProdutosCotacao().forEach(produtoCotacao -> {
						produtoCotacao.setId(null);
						produtoCotacao.getAnaliseDetalhadaItem().forEach(analise -> analise.setId(null));
					});
					cotacaoCompra.getTomadaPrecos().forEach(tomadaPreco -> {
						tomadaPreco.setId(null);
						tomadaPreco.setUuid(null);
						tomadaPreco.setTomadaPrecoItens(new ArrayList<>());
					});
				}
				// Outside mode 7 the lists come from the view's cotacaoCompraOriginal; when that
				// is null nothing is set.
				getFormPanel().setProdutos(cotacaoCompra.getProdutosCotacao());
				getFormPanel().setFornecedores(cotacaoCompra.getTomadaPrecos());
			}
		}
	}

	@Override
	public AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		CotacaoCompra cotacaoCompra = (CotacaoCompra) super.getObjeto();
		if (getModo() == 7 && getFormPanel().cotacaoCompraControle == null) {
			// a duplicada ganha o seu cabeçalho uma vez, como a tela faz ao incluir o primeiro produto
			boolean iniciarTransacao = !ConnectionSql.isTransacaoIniciada();
			if (iniciarTransacao) {
				ConnectionSql.inicioTransacao();
			}
			try {
				getFormPanel().cotacaoCompraControle = CotacaoCompraRN.getInstance().gravaCotacaoSimples(Contexto.getInstance().getSessao(), 0, cotacaoCompra, null, null);
				if (iniciarTransacao) {
					ConnectionSql.commit();
				}
			} catch (RuntimeException e) {
				if (iniciarTransacao) {
					ConnectionSql.rollback();
				}
				throw e;
			}
		}
		// The view's tables hold the edited lists, so they replace whatever lists the object from
		// the parent carried.
		cotacaoCompra.setProdutosCotacao(getFormPanel().getTableProdutoCotacao().getFonteDados());
		cotacaoCompra.setTomadaPrecos(getFormPanel().getTableFornecedorTomadaPreco().getFonteDados());
		return cotacaoCompra;
	}

	/**
	 * Mode 0 becomes 1 when cotacaoCompraControle is set, as for a duplicate whose header
	 * getObjeto already saved; every other mode passes through unchanged.
	 */
	@Override
	protected void gravarObjeto(int modoOperacao, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// o cabeçalho já gravado pela tela (cotacaoCompraControle) segue como alteração
		CotacaoCompraRN.getInstance().gravarCotacaoSemRequisicao(sessao, modoOperacao == 0 && getFormPanel().cotacaoCompraControle != null ? 1 : modoOperacao,
				(CotacaoCompra) objeto);
	}

}
