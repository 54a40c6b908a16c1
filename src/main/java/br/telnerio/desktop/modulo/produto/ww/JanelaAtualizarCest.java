/*
 * Collects the options for a CEST update: a text field of words that are not allowed, a required
 * combo with two choices, and two check boxes, one of them ticked by default. Each control is
 * created lazily by its getter, so criarContentPanel and any outside caller share the same
 * instance. The dialog does no processing of its own; the chosen values are read through the
 * public getters.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAtualizarCest extends UnicoDialog{

	private UnicoCheckBox checkAtualizarProdutosComCest;
	private UnicoCheckBox checkApenasVisualizar;
	private UnicoComboBox comboCestDuplicado;
	private UnicoTextField editPalavrasNaoPermitidas;
	
	public JanelaAtualizarCest() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected JPanel criarContentPanel() {
		
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPalavrasNaoPermitidas(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCestDuplicado(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAtualizarProdutosComCest(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckApenasVisualizar(), 50, false, true);

		
		panel.add(XorStringDecoderA.decode(""), form);
        
		return panel;
	}

	public UnicoCheckBox getCheckAtualizarProdutosComCest() {
		if(checkAtualizarProdutosComCest == null) {
			checkAtualizarProdutosComCest = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkAtualizarProdutosComCest;
	}
	public UnicoComboBox getComboCestDuplicado() {
		if(comboCestDuplicado == null) {
			comboCestDuplicado = new UnicoComboBox(XorStringDecoderA.decode(""));
			// Only these two items are offered, and the combo is flagged as required.
			comboCestDuplicado.addItem(XorStringDecoderA.decode(""));
			comboCestDuplicado.addItem(XorStringDecoderA.decode(""));
			comboCestDuplicado.setObrigatorio(true);
		}
		return comboCestDuplicado;
	}
	
	public UnicoTextField getEditPalavrasNaoPermitidas() {
		if(editPalavrasNaoPermitidas == null) {
			editPalavrasNaoPermitidas = new UnicoTextField(500,XorStringDecoderA.decode(""));
			// The field starts with a preset value rather than empty, and the user can edit it.
			editPalavrasNaoPermitidas.setValor(XorStringDecoderA.decode(""));
		}
		return editPalavrasNaoPermitidas;
	}
	
	public UnicoCheckBox getCheckApenasVisualizar() {
		if(checkApenasVisualizar == null) {
			checkApenasVisualizar = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Starts ticked, so a caller reading it gets true unless the user clears it.
			checkApenasVisualizar.setSelected(true);
		}
		return checkApenasVisualizar;
	}
}
