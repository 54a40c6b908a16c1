/*
 * Builds the quick-pricing variant of the margin pricing screen by replacing the parent's upper
 * form and price panel with a reduced layout. It also makes adicionarPrecosDerivados do nothing.
 * The transaction type given to the constructor is passed to the parent and also kept here,
 * because getFormSuperior reads it to decide whether the family-replication combo appears.
 * getObjeto reuses the parent's conversion and adds the acquisition cost only when the cost field
 * can be edited.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class PrecoProdutoMargemPrecificacaoRapidaView extends PrecoProdutoMargemView {

	/**
	 * Kept in a field of its own because getFormSuperior needs it. It holds the same value that
	 * was handed to the parent constructor.
	 */
	private final int transacao;

	public PrecoProdutoMargemPrecificacaoRapidaView(int transacao) {
		super(transacao);
		this.transacao = transacao;
	}

	@Override
	protected UnicoForm getFormSuperior() {
		UnicoForm formSuperior = new UnicoForm();
		formSuperior.setTabela(XorStringDecoderA.decode(""));
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHora(), 22, true);
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 22, false);
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 56, false, true);
		// The branch combo is added only when the pricing rules report per-branch pricing for the
		// branch of the current context.
		if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 54, false, true);
		}
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusLiberacaoPreco(), 22, false);
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), "", getEditDataProgramacao(), 15, true);
		// The family-replication combo appears only for transaction type 0 when the branch's
		// replication setting equals ADICIONAR_OPCAO. Because equals is called on the constant, a
		// null setting simply leaves the combo out.
		if (transacao == 0 && ReplicacaoFamilia.ADICIONAR_OPCAO.equals(PrecoProdutoRN.getInstance().getReplicacaoFamilia(Contexto.getInstance().getFilial()))) {
			formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboReplicacaoFamilia(), 22, false, false);
		}
		return formSuperior;
	}

	@Override
	public UnicoFormPanel<?> getPanelPreco() {
		// Lays out a single form with a cost row, then a margin percentage and value row, then a
		// price row. In gross-profit mode one more margin row follows the price.
		UnicoFormPanel panelPreco = new UnicoFormPanel();
		UnicoForm form = new UnicoForm();
		form.setTitulo("");
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 145, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditCusto(), 18, true, true);
		UnicoForm form1;
		// In gross-profit pricing, the gross-profit percentage and value sit above the price.
		// Otherwise the plain profit percentage and value go there and nothing follows the price
		// row.
		if (isPrecificarPorLucroBruto()) {
			form1 = form;
			form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 100, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualLucroBrutoMargem(), 7, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditLucroBrutoMargem(), 18, true);
		} else {
			form1 = form;
			form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 100, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualLucroMargem(), 7, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditLucroMargem(), 18, true);
		}
		// form1 was set to form in both branches, so this label joins the same form and starts the
		// price row.
		form1.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 145, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPreco(), 18, true, true);
		// Second check of the same flag. In gross-profit mode the plain profit percentage and
		// value are still shown, but below the price instead of above it.
		if (isPrecificarPorLucroBruto()) {
			form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 100, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualLucroMargem(), 7, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditLucroMargem(), 18, true);
		}
		// The whole layout goes into the panel as one form.
		panelPreco.add(XorStringDecoderA.decode(""), form, true);
		return panelPreco;
	}

	@Override
	protected void adicionarPrecosDerivados() {

	}

	@Override
	public PrecoProduto getObjeto() throws UnicoMensagemUsuarioException {
		PrecoProduto pojo = super.getObjeto();
		// Cost is copied into the acquisition cost only while its field is enabled. When the field
		// is disabled, the pojo keeps whatever the parent's getObjeto set for that property.
		if (getEditCusto().isEnabled()) {
			pojo.setCustoAquisicao(getEditCusto().getValor());
		}
		return pojo;
	}

}
