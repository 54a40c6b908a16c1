/*
 * Reduced markdown pricing screen used for quick pricing. It replaces the parent's upper form and
 * price panel, and makes adicionarPrecosDerivados do nothing. The upper form has the same layout
 * as the margin quick view, with the branch combo and the family-replication combo each added only
 * when its condition holds. The price panel is a single form of three rows: cost, markdown
 * percentage and value, and price.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

public class PrecoProdutoMarkdownPrecificacaoRapidaView extends PrecoProdutoMarkdownView {

	/**
	 * Copy of the transaction type given to the constructor, read later by getFormSuperior.
	 */
	private final int transacao;

	public PrecoProdutoMarkdownPrecificacaoRapidaView(int transacao) {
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
		// The branch combo is shown only when per-branch pricing is active for the branch of the
		// current context.
		if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 54, false, true);
		}
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusLiberacaoPreco(), 22, false);
		formSuperior.addFormComponente(XorStringDecoderA.decode(""), "", getEditDataProgramacao(), 15, true);

		// Only transaction type 0 combined with an ADICIONAR_OPCAO replication setting for the
		// branch shows the replication combo. A null setting leaves the combo out.
		if (transacao == 0 && ReplicacaoFamilia.ADICIONAR_OPCAO.equals(PrecoProdutoRN.getInstance().getReplicacaoFamilia(Contexto.getInstance().getFilial()))) {
			formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboReplicacaoFamilia(), 22, false, false);
		}
		return formSuperior;
	}

	@Override
	public UnicoFormPanel<?> getPanelPreco() {
		UnicoFormPanel panelPreco = new UnicoFormPanel();
		UnicoForm form = new UnicoForm();
		form.setTitulo("");
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""),
				null,
				new UnicoLabel(XorStringDecoderA.decode("")),
				145, false, false);

		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditCusto(), 18, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""),
				null,
				new UnicoLabel(XorStringDecoderA.decode("")),
				100, false, false);
		// In this row the markdown percentage comes before the result label and value field. In
		// the cost and price rows, the result label follows the row's label directly.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMarkdown(), 7, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditMarkdown(), 18, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 145, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPreco(), 18, true, true);
		// The whole price layout is added to the panel as one form.
		panelPreco.add(XorStringDecoderA.decode(""), form, true);
		return panelPreco;
	}

	@Override
	protected void adicionarPrecosDerivados() {

	}

}
