/*
 * Runs the purchase-requisition transaction window by wiring a RequisicaoCompraView form and the
 * RequisicaoCompraRN rules into the JanelaTransacao base, and marks it printable. Binding an id
 * loads that requisition's items and, for a new record, defaults the issue date. Saving is stopped
 * with an error message while the form has no items. getObjeto adds the form's item list to the
 * object the base builds. Printing asks for output settings, then writes header fields, a
 * four-column title and one row per table item, and shows the report.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.modulo.compras.regranegocio.RequisicaoCompraRN;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class RequisicaoCompraTransacao
		extends JanelaTransacao<RequisicaoCompraView> {

	public static final long serialVersionUID = 4739685332709594829L;

	public RequisicaoCompraTransacao(String nome, String titulo) {
		super(nome, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new RequisicaoCompraView());
		setRegraNegocio(RequisicaoCompraRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The base binding runs first, so the date default and item loading below act on the
		// already-bound form.
		super.setIdBinding(id);
		// A null or zero id is treated as a new requisition, so only then is the issue date set to
		// today; existing records keep their stored date.
		if (Util.longNullOuZero((Long) id))
			((RequisicaoCompraView) getFormPanel()).getEditDataEmissao()
					.setValor(DataHoraFactory.getData());
		((RequisicaoCompraView) getFormPanel())
				.carregaItensRequisicaoCompra((Long) id);

	}

	@Override
	protected void verificaGravar() throws br.telnerio.commons.core.execoes
	.UnicoMensagemUsuarioException {

		List itens = null;
		if (getFormPanel() != null)
			itens = ((RequisicaoCompraView) getFormPanel()).getItens();

		// A missing form panel leaves itens null, so that case and an empty list both show the
		// error and never reach super.verificaGravar.
		if (itens == null || itens.size() <= 0) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));

		} else {
			super.verificaGravar();
		}
	}

	@Override
	protected RequisicaoCompra getObjeto() throws UnicoMensagemUsuarioException {
		RequisicaoCompra requisicaoCompra = (RequisicaoCompra) super.getObjeto();
		// The items live in the view rather than in the base binding, so they must be copied onto
		// the object here or it would carry no items.
		requisicaoCompra.setItens(((RequisicaoCompraView) getFormPanel()).getItens());
		return requisicaoCompra;
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		SaidaImpressaoPanel saidaImpresso = new SaidaImpressaoPanel(1);
		// A result of 0 is OK_OPTION; cancelling or closing the dialog skips the report and leaves
		// the saved output preferences unchanged.
		if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), saidaImpresso,
				XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == 0) {
			UViewer viewer = new UViewer(true, this.getId(),
					saidaImpresso.getSaida(), saidaImpresso.getDelimitador(),
					new int[]{});
			viewer.inicioRelatorio();
			viewer.escreveTextoSemFundo(XorStringDecoderA.decryptWithFixedKey("") + Util
					.formataDataHora(
							((RequisicaoCompraView) getFormPanel())
									.getEditDataEmissao().getLocalDate(),
							""));
			viewer.escreveTextoSemFundo(XorStringDecoderA.decryptWithFixedKey("") + ((RequisicaoCompraView) getFormPanel())
					.getComboUsuario().getTextoSelecionado());
			viewer.escreveTextoSemFundo(XorStringDecoderA.decryptWithFixedKey("") +
					((RequisicaoCompraView) getFormPanel())
							.getTextAreaObservacao().getValorSring());
			viewer.inicioTitulo();
			viewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
			viewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
			viewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
			viewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
			viewer.fimTitulo();

			// Rows come from the item table's data source, one row of four columns per item in
			// table order, matching the four titles above.
			for (Iterator itens = ((RequisicaoCompraView) getFormPanel())
					.getTableItens().getFonteDados().iterator(); itens
					.hasNext();) {
				RequisicaoCompraItem item = (RequisicaoCompraItem) itens.next();
				viewer.inicioLinha();
				viewer.escreveColuna(item.getProduto());
				viewer.escreveColuna(item.getDescricao());
				viewer.escreveColuna(item.getUnidadeMedida());
				viewer.escreveColuna(item.getQuantidade());
				viewer.fimLinha();
			}

			viewer.fimRelatorio();
			JanelaRelatorio2.visualizar(viewer.getRemessa());
			// Output preferences are stored only after a confirmed print, so the next dialog opens
			// with the settings just used.
			saidaImpresso.gravarPreferencias();
		}
	}
}
