/*
 * Parameter window for a barcode report. The user picks a product group from the hierarchy,
 * optionally a single product, and sets a check box option. executar passes these values, with the
 * session and the chosen output, to CodigoBarraRelatorio and returns its Remessa to the
 * surrounding report window. The lazy getters make the form built by getFormPanelParametros and
 * the values read by executar come from the same components.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.relatorio.CodigoBarraRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Relatório dos códigos de barras (EAN) dos produtos, de um produto ou de um grupo
 * (programa 1408).
 */
public class CodigoBarraRelatorioView extends JanelaRelatorio2 {

	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoCheckBox chkApenasSemCodigoBarra;

	public CodigoBarraRelatorioView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			// Groups at any level can be chosen, not only those on the last level, and the
			// hierarchy is registered as the window's default component.
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
			setComponenteDefault(cbxHierarquia);
		}
		return cbxHierarquia;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			// The product prompt is restricted to registrations of type PRODUTO.
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return txtProduto;
	}

	private UnicoCheckBox getChkApenasSemCodigoBarra() {
		if (chkApenasSemCodigoBarra == null) {
			chkApenasSemCodigoBarra = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkApenasSemCodigoBarra;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// With no product chosen the product id passed is null; the group value and the check box
		// state are passed exactly as read.
		return new CodigoBarraRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
				getCbxHierarquia().getValor(),
				getTxtProduto().getValor() != null ? getTxtProduto().getValor().getId() : null,
				getChkApenasSemCodigoBarra().isSelected());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), 60, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 20, false, false);
		// The product prompt's display text is added as its own form component with no
		// description, next to the code field.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkApenasSemCodigoBarra(), 40, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
}
