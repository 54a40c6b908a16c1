/*
 * Builds a panel of four price tiers ("pautas"), each a form with a label, a price field and,
 * depending on licensed features, a quantity field and a commission editor. The constructor
 * decides once which optional fields are laid out, and the lazy getters create every widget on
 * demand, so all fields exist even when not shown. setValoresParaComponentes loads a Produto's
 * commission values into the editors of tiers whose branch property is on, and
 * setValoresParaProduto copies all four editors back into the Produto.
 * verificaPermissoesPautaPreco relabels tiers and enables or disables their fields from the
 * operation code, branch properties and the cost-management feature.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

/**
 * Holds four parallel sets of widgets, one per tier, all reached through getters that create them
 * on first use; code outside the constructor should call the getters rather than read the fields,
 * which stay null until then.
 */
public class PainelPautaPreco extends UnicoFormPanel {

	/**
	 * Tier captions; each label object is also passed as the caption of its tier's price field, so
	 * one instance appears in two form entries.
	 */
	private UnicoLabel labelPauta1;
	private UnicoLabel labelPauta2;
	private UnicoLabel labelPauta3;
	private UnicoLabel labelPauta4;

	private UnicoNumberField txtPrecoPauta1;
	private UnicoNumberField txtPrecoPauta2;
	private UnicoNumberField txtPrecoPauta3;
	private UnicoNumberField txtPrecoPauta4;

	/**
	 * Quantity fields, added to the layout only when the ATACAREJO feature is active, but still
	 * created and configured by other methods regardless.
	 */
	private UnicoNumberField txtQuantidadePauta1;
	private UnicoNumberField txtQuantidadePauta2;
	private UnicoNumberField txtQuantidadePauta3;
	private UnicoNumberField txtQuantidadePauta4;

	/**
	 * Commission editors, each bundling four values (general, cash, term and settlement) for one
	 * tier.
	 */
	private UnicoComissaoComponente editComissaoPautaPreco1;
	private UnicoComissaoComponente editComissaoPautaPreco2;
	private UnicoComissaoComponente editComissaoPautaPreco3;
	private UnicoComissaoComponente editComissaoPautaPreco4;

	/**
	 * Package-private, so only classes in this package create the panel; all four tier forms are
	 * built the same way and differ only in which tier's widgets they hold.
	 */
	PainelPautaPreco() {
		super();
		// Both flags are read once here, so a feature or system setting that changes later does
		// not add or remove fields from an already built panel.
		boolean comissaoAtivaSistema = ComissaoRN.getInstance().isComissaoAtivaSistema();
		// Despite its name, this flag reflects whether the ATACAREJO feature is active and gates
		// only the quantity field of each tier.
		boolean trial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);

		UnicoForm form;
		UnicoForm form1;
		final UnicoForm form2;
		final UnicoForm form3;

		form = new UnicoForm(XorStringDecoderA.decode(""));
		form.setMargem(5, 4, 5, 12);
		// The label is added first as a standalone entry with a null component, then reused as the
		// price field's caption on the next line.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPauta1(), 0, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), getTxtPrecoPauta1(), getLabelPauta1(), 15, false);
		if (trial) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtQuantidadePauta1(), 15, true);
		}
		// The commission editor is appended last, so with both flags on a tier row reads label,
		// price, quantity, commission; with both off only label and price remain.
		if (comissaoAtivaSistema) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditComissaoPautaPreco1(), 65, false, true);
		}

		form1 = new UnicoForm(XorStringDecoderA.decode(""));
		form1.setMargem(5, 4, 5, 12);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPauta2(), 0, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), getTxtPrecoPauta2(), getLabelPauta2(), 15, false);
		if (trial) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtQuantidadePauta2(), 15, true);
		}
		if (comissaoAtivaSistema) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditComissaoPautaPreco2(), 65, false, true);
		}

		form2 = new UnicoForm(XorStringDecoderA.decode(""));
		form2.setMargem(5, 4, 5, 12);
		form2.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPauta3(), 0, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""), getTxtPrecoPauta3(), getLabelPauta3(), 15, false);
		if (trial) {
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtQuantidadePauta3(), 15, true);
		}
		if (comissaoAtivaSistema) {
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditComissaoPautaPreco3(), 65, false, true);
		}

		form3 = new UnicoForm(XorStringDecoderA.decode(""));
		form3.setMargem(5, 4, 5, 12);
		form3.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPauta4(), 0, false, false);
		form3.addFormComponente(XorStringDecoderA.decode(""), getTxtPrecoPauta4(), getLabelPauta4(), 15, false);
		if (trial) {
			form3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtQuantidadePauta4(), 15, true);
		}
		if (comissaoAtivaSistema) {
			form3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditComissaoPautaPreco4(), 65, false, true);
		}

		// Tiers are added in order 1 to 4, which sets their display order in the panel.
		this.add(XorStringDecoderA.decode(""), form, true);
		this.add(XorStringDecoderA.decode(""), form1, true);
		this.add(XorStringDecoderA.decode(""), form2, true);
		this.add(XorStringDecoderA.decode(""), form3, true);

	}

	/**
	 * Lazy getter: the first call creates the label and later calls return the same instance; the
	 * label getters below follow the same pattern.
	 */
	public UnicoLabel getLabelPauta1() {
		if (labelPauta1 == null) {
			labelPauta1 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta1;
	}

	public UnicoLabel getLabelPauta2() {
		if (labelPauta2 == null) {
			labelPauta2 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta2;
	}

	public UnicoLabel getLabelPauta3() {
		if (labelPauta3 == null) {
			labelPauta3 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta3;
	}

	public UnicoLabel getLabelPauta4() {
		if (labelPauta4 == null) {
			labelPauta4 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta4;
	}

	/**
	 * Lazy getter for a tier's price field, shared with the constructor and
	 * verificaPermissoesPautaPreco so both act on the same widget.
	 */
	public UnicoNumberField getTxtPrecoPauta1() {
		if (txtPrecoPauta1 == null) {
			txtPrecoPauta1 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPrecoPauta1;
	}

	public UnicoNumberField getTxtPrecoPauta2() {
		if (txtPrecoPauta2 == null) {
			txtPrecoPauta2 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPrecoPauta2;
	}

	public UnicoNumberField getTxtPrecoPauta3() {
		if (txtPrecoPauta3 == null) {
			txtPrecoPauta3 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPrecoPauta3;
	}

	public UnicoNumberField getTxtPrecoPauta4() {
		if (txtPrecoPauta4 == null) {
			txtPrecoPauta4 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPrecoPauta4;
	}

	/**
	 * Lazy getter for a tier's quantity field; calling it creates the field even if the
	 * constructor never laid it out.
	 */
	public UnicoNumberField getTxtQuantidadePauta1() {
		if (txtQuantidadePauta1 == null) {
			txtQuantidadePauta1 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta1;
	}

	public UnicoNumberField getTxtQuantidadePauta2() {
		if (txtQuantidadePauta2 == null) {
			txtQuantidadePauta2 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta2;
	}

	public UnicoNumberField getTxtQuantidadePauta3() {
		if (txtQuantidadePauta3 == null) {
			txtQuantidadePauta3 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta3;
	}

	public UnicoNumberField getTxtQuantidadePauta4() {
		if (txtQuantidadePauta4 == null) {
			txtQuantidadePauta4 = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta4;
	}

	/**
	 * Applies one decimal-place count to all four quantity fields; because it goes through the
	 * getters, it also works on fields that are not displayed.
	 */
	protected void setCasasDecimaisCampoQuantidade(int casasDecimais) {
		getTxtQuantidadePauta1().setCasasDecimais(casasDecimais);
		getTxtQuantidadePauta2().setCasasDecimais(casasDecimais);
		getTxtQuantidadePauta3().setCasasDecimais(casasDecimais);
		getTxtQuantidadePauta4().setCasasDecimais(casasDecimais);

	}

	/**
	 * Commission editors are created with the same false argument for all four tiers, so they
	 * start configured identically.
	 */
	public UnicoComissaoComponente getEditComissaoPautaPreco1() {
		if (editComissaoPautaPreco1 == null) {
			editComissaoPautaPreco1 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco1;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco2() {
		if (editComissaoPautaPreco2 == null) {
			editComissaoPautaPreco2 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco2;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco3() {
		if (editComissaoPautaPreco3 == null) {
			editComissaoPautaPreco3 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco3;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco4() {
		if (editComissaoPautaPreco4 == null) {
			editComissaoPautaPreco4 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco4;
	}

	/**
	 * Copies sixteen values, four commission kinds times four tiers, from the editors into the
	 * Produto; it reads every tier without checking the per-tier branch properties used when
	 * loading.
	 */
	void setValoresParaProduto(Produto produto) {
		// The commission flag is checked again at call time, so with commission off the Produto's
		// commission fields are left unchanged.
		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			produto.setComissaoPauta1(getEditComissaoPautaPreco1().getEditComissao().getValor());
			produto.setComissaoPauta2(getEditComissaoPautaPreco2().getEditComissao().getValor());
			produto.setComissaoPauta3(getEditComissaoPautaPreco3().getEditComissao().getValor());
			produto.setComissaoPauta4(getEditComissaoPautaPreco4().getEditComissao().getValor());
			produto.setComissaoAVistaPauta1(getEditComissaoPautaPreco1().getEditComissaoAVista().getValor());
			produto.setComissaoAVistaPauta2(getEditComissaoPautaPreco2().getEditComissaoAVista().getValor());
			produto.setComissaoAVistaPauta3(getEditComissaoPautaPreco3().getEditComissaoAVista().getValor());
			produto.setComissaoAVistaPauta4(getEditComissaoPautaPreco4().getEditComissaoAVista().getValor());
			produto.setComissaoAPrazoPauta1(getEditComissaoPautaPreco1().getEditComissaoAPrazo().getValor());
			produto.setComissaoAPrazoPauta2(getEditComissaoPautaPreco2().getEditComissaoAPrazo().getValor());
			produto.setComissaoAPrazoPauta3(getEditComissaoPautaPreco3().getEditComissaoAPrazo().getValor());
			produto.setComissaoAPrazoPauta4(getEditComissaoPautaPreco4().getEditComissaoAPrazo().getValor());
			produto.setComissaoQuitacaoPauta1(getEditComissaoPautaPreco1().getEditComissaoQuitacao().getValor());
			produto.setComissaoQuitacaoPauta2(getEditComissaoPautaPreco2().getEditComissaoQuitacao().getValor());
			produto.setComissaoQuitacaoPauta3(getEditComissaoPautaPreco3().getEditComissaoQuitacao().getValor());
			produto.setComissaoQuitacaoPauta4(getEditComissaoPautaPreco4().getEditComissaoQuitacao().getValor());
		}
	}

	/**
	 * Only tiers whose branch property is on receive the Produto's values; editors of disabled
	 * tiers keep whatever they held before, which setValoresParaProduto would then copy back.
	 */
	void setValoresParaComponentes(int acao, Produto produto) {
		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			// propriedades 6, 9, 12 e 15 ativam as pautas de preço 1 a 4
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {
				// Sets the four commission values for tier 1; the order in which the four setters
				// are called differs from tiers 2 to 4, though each setter writes a different
				// sub-editor.
				getEditComissaoPautaPreco1().getEditComissaoQuitacao().setValor(produto.getComissaoQuitacaoPauta1());
				getEditComissaoPautaPreco1().getEditComissaoAPrazo().setValor(produto.getComissaoAPrazoPauta1());
				getEditComissaoPautaPreco1().getEditComissaoAVista().setValor(produto.getComissaoAVistaPauta1());
				getEditComissaoPautaPreco1().getEditComissao().setValor(produto.getComissaoPauta1());
				// configuraCampos runs only for action codes 1 and 7; for any other code the
				// values are set without reconfiguring the editor.
				if (acao == 1 || acao == 7) {
					getEditComissaoPautaPreco1().configuraCampos();
				}
			}
			// Tier 2 follows the same load-then-configure steps as tier 1, gated by property 9.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
				getEditComissaoPautaPreco2().getEditComissao().setValor(produto.getComissaoPauta2());
				getEditComissaoPautaPreco2().getEditComissaoAVista().setValor(produto.getComissaoAVistaPauta2());
				getEditComissaoPautaPreco2().getEditComissaoAPrazo().setValor(produto.getComissaoAPrazoPauta2());
				getEditComissaoPautaPreco2().getEditComissaoQuitacao().setValor(produto.getComissaoQuitacaoPauta2());
				if (acao == 1 || acao == 7) {
					getEditComissaoPautaPreco2().configuraCampos();
				}
			}
			// Tier 3, gated by property 12.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
				getEditComissaoPautaPreco3().getEditComissao().setValor(produto.getComissaoPauta3());
				getEditComissaoPautaPreco3().getEditComissaoAVista().setValor(produto.getComissaoAVistaPauta3());
				getEditComissaoPautaPreco3().getEditComissaoAPrazo().setValor(produto.getComissaoAPrazoPauta3());
				getEditComissaoPautaPreco3().getEditComissaoQuitacao().setValor(produto.getComissaoQuitacaoPauta3());
				if (acao == 1 || acao == 7) {
					getEditComissaoPautaPreco3().configuraCampos();
				}
			}
			// Tier 4, gated by property 15.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
				getEditComissaoPautaPreco4().getEditComissao().setValor(produto.getComissaoPauta4());
				getEditComissaoPautaPreco4().getEditComissaoAVista().setValor(produto.getComissaoAVistaPauta4());
				getEditComissaoPautaPreco4().getEditComissaoAPrazo().setValor(produto.getComissaoAPrazoPauta4());
				getEditComissaoPautaPreco4().getEditComissaoQuitacao().setValor(produto.getComissaoQuitacaoPauta4());
				if (acao == 1 || acao == 7) {
					getEditComissaoPautaPreco4().configuraCampos();
				}
			}
		}
	}

	/**
	 * Re-evaluates every tier on each call, so it can be run again after the operation changes;
	 * labels are only overwritten, never reset.
	 */
	void verificaPermissoesPautaPreco(int operacao) {
		// Operation codes 2 and 4 disable every editable field of every tier; any other code
		// leaves the decision to the per-tier property. For example, operacao 3 with property 6 on
		// and gestaoCusto off enables all of tier 1's fields.
		boolean hasPermission = (operacao != 4 && operacao != 2);
		// Reused for each tier's description; it is reassigned inside each condition before being
		// tested.
		String temp = null;

		// When cost management is active, price fields are disabled for all tiers while quantity
		// and commission fields still follow the property and operation; for example, operacao 3,
		// property 6 on, gestaoCusto on leaves tier 1's price locked but its quantity and
		// commission editable.
		boolean gestaoCusto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);

		// propriedades 7, 10, 13 e 16 trazem a descrição de cada pauta de preço
		if (((temp = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(),
				7)) != null)
				&& (!temp.isEmpty())) {
			// A null or empty description keeps the label's current text, so only a non-empty
			// property value replaces the caption.
			getLabelPauta1().setText(temp + "");
		}
		// Price needs three conditions: the tier property is on, the operation permits editing,
		// and cost management is off.
		getTxtPrecoPauta1().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)
						&& hasPermission && !gestaoCusto);
		// Quantity and commission use only the tier property and operation permission, not the
		// cost-management flag.
		getTxtQuantidadePauta1().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)
						&& hasPermission);
		getEditComissaoPautaPreco1().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)
						&& hasPermission);

		// Tier 2 repeats tier 1's logic with description property 10 and enable property 9.
		if (((temp = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(),
				10)) != null)
				&& (!temp.isEmpty())) {
			getLabelPauta2().setText(temp + "");
		}
		getTxtPrecoPauta2().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)
						&& hasPermission && !gestaoCusto);
		getTxtQuantidadePauta2().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)
						&& hasPermission);
		getEditComissaoPautaPreco2().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)
						&& hasPermission);

		if (((temp = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(),
				13)) != null)
				&& (!temp.isEmpty())) {
			getLabelPauta3().setText(temp + "");
		}
		getTxtPrecoPauta3().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)
						&& hasPermission && !gestaoCusto);
		getTxtQuantidadePauta3().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)
						&& hasPermission);
		getEditComissaoPautaPreco3().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)
						&& hasPermission);

		if (((temp = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(),
				16)) != null)
				&& (!temp.isEmpty())) {
			getLabelPauta4().setText(temp + "");
		}
		// Tier 4 uses enable property 15 for its price, quantity and commission fields, after
		// description property 16 above.
		getTxtPrecoPauta4().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)
						&& hasPermission && !gestaoCusto);
		getTxtQuantidadePauta4().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)
						&& hasPermission);
		getEditComissaoPautaPreco4().setEnabled(
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)
						&& hasPermission);
	}

}
