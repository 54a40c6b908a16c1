/*
 * Drives quick pricing for one product given by its id. Instead of loading a stored price,
 * atualizarPrecoView asks the pricing rules to generate a quick-pricing proposal and fills the
 * installed view with it. The constructor chooses between the full markdown view and the reduced
 * quick view, and passes no cost binding to the parent. Built objects are tagged with RAPIDA
 * origin.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.stream.Collectors;

public class PrecoProdutoMarkdownPrecificacaoRapidaTransacao extends PrecoProdutoTransacao {

	private final Long idProduto;

	public PrecoProdutoMarkdownPrecificacaoRapidaTransacao(String idJanelaPai, String tabela, Long idProduto, ComandoGestaoPreco pojoComandoGestaoPreco, int tipoTransacao,
			boolean viewCompleta) {

		super(idJanelaPai, tabela, null, pojoComandoGestaoPreco);
		this.idProduto = idProduto;
		if (viewCompleta) {
			setFormPanel(new PrecoProdutoMarkdownView(tipoTransacao));
		} else {
			setFormPanel(new PrecoProdutoMarkdownPrecificacaoRapidaView(tipoTransacao));
		}
		addButtonAcao(getBotaoCusto(), 1);
		addButtonAcao(getBtnGravarComEtiqueta(), 2);
	}

	@Override
	protected void atualizarPrecoView(Long idPreco) throws UnicoMensagemUsuarioException {
		// The proposal is built from the session and idProduto. After populaView, the proposal's
		// cost and price decimal counts and its branch list are pushed into the view.
		PrecoProduto pojo = PrecoProdutoRN.getInstance().gerarPrecificacaoRapida(Contexto.getInstance().getSessao(), idProduto);
		getFormPanel().populaView(pojo);
		getFormPanel().atualizarDecimaisPreco(pojo.getCasasDecimaisCusto(), pojo.getCasasDecimaisPreco());
		// The branch combo receives the ids of the proposal's branches as a list, in stream order.
		getFormPanel().getComboFilial().setValor(pojo.getFiliais().stream().map(Filial::getId).collect(Collectors.toList()));

		// When the proposal has a null or zero cost, the cost field is opened for input and made
		// mandatory.
		if (Util.bigDecimalNullOrZero(pojo.getCusto())) {
			getFormPanel().getEditCusto().setEnabled(true);
			getFormPanel().getEditCusto().setObrigatorio(true);
			getFormPanel().getEditCusto().setComportamentoAtual(1);
		}
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// This cast holds for both views the constructor can install, since the quick view extends
		// PrecoProdutoMarkdownView. Focus then moves to the price field.
		final PrecoProdutoMarkdownView panel = (PrecoProdutoMarkdownView) getFormPanel();
		UtilDesktop.setFocoNoComponente(panel.getEditPreco());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		PrecoProduto pojo = (PrecoProduto) super.getObjeto();
		pojo.setOrigem(OrigemPrecificacao.RAPIDA);
		return pojo;
	}

}
