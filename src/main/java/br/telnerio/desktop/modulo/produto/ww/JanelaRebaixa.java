/*
 * Shows the value, motive and observation of a rebaixa in a dialog, either for editing or
 * read-only. The constructor builds the screen first and then sets each field. In read-only mode
 * the OK button is hidden and all three fields are disabled, which leaves only the relabelled
 * cancel button to close the dialog. Callers in the same package read the values back through the
 * public getters.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.MotivoRebaixaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaRebaixa extends UnicoDialog {
	private UnicoAutoCompletionComboBox cbxMotivosRebaixa;
	private UnicoNumberField txtValorRebaixa;
	private UnicoTextArea txtObservacao;
	
	JanelaRebaixa(Long motivo, BigDecimal valor, String observacao, boolean editavel) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Builds the screen before the fields are configured. The getters are lazy, so the enable
		// flags and values below apply to the same instances the form holds.
		montaComponentesNaTela(null);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		getBotaoOk().setVisible(editavel);
		getCbxMotivosRebaixa().setEnabled(editavel);
		getTxtValorRebaixa().setEnabled(editavel);
		getTxtObservacao().setEnabled(editavel);
		// The motive is passed as an id and selected in a combo whose options come from
		// MotivoRebaixaRN.
		getCbxMotivosRebaixa().setValor(motivo);
		getTxtValorRebaixa().setValor(valor);
		getTxtObservacao().setValor(observacao);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorRebaixa(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxMotivosRebaixa(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObservacao(), 40, 4, true);
		return form;
	}
	
	public UnicoAutoCompletionComboBox getCbxMotivosRebaixa() {
		if (cbxMotivosRebaixa == null) {
			cbxMotivosRebaixa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 6005);
			cbxMotivosRebaixa.setRegraNegocio(MotivoRebaixaRN.getInstance());
		}
		return cbxMotivosRebaixa;
	}
	
	public UnicoNumberField getTxtValorRebaixa() {
		if (txtValorRebaixa == null) {
			txtValorRebaixa = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtValorRebaixa;
	}
	
	public UnicoTextArea getTxtObservacao() {
		if (txtObservacao == null) {
			txtObservacao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtObservacao;
	}
}
