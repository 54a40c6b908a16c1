/*
 * Lays out the self-checkout settings form: an enable checkbox, a consumption-mode combo, a
 * file-path field with select and clear buttons, a screen-size combo and a number field for
 * product lines. Each widget is created lazily by its public getter and cached, so the form built
 * in the constructor and the controller that wires the buttons share the same instances. The path
 * field is disabled, so the user changes it through the buttons rather than by typing.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class GourmetSelfCheckoutPanelLocal extends UnicoFormPanel {
	private UnicoCheckBox chkHabilitar;
	private UnicoComboBox cmbModoConsumo;
	private UnicoComboBox cmbTamanhoTela;
	private UnicoTextField txtCaminho;
	private UnicoButton btnSelecionar;
	private UnicoButton btnExcluir;
	private UnicoNumberField txtNumLinhasProduto;
	
	
	public GourmetSelfCheckoutPanelLocal() {
		// getFormGeral calls every getter, so all seven widgets exist after construction.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

	private UnicoForm getFormGeral() {
		UnicoForm formGeral = new UnicoForm();
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkHabilitar(), 30, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getCmbModoConsumo(), 50, true);
		// The path row passes an extra trailing boolean: false for the field and the select
		// button, and true for the clear button. The other rows use the shorter overload.
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtCaminho(), 30, true, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnSelecionar(), 15, false, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnExcluir(), 15, false, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getCmbTamanhoTela(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtNumLinhasProduto(), 10, true);
		return formGeral;
	}

	public UnicoCheckBox getChkHabilitar() {
		if(chkHabilitar == null) {
			chkHabilitar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkHabilitar;
	}
	
	public UnicoTextField getTxtCaminho() {
		if(txtCaminho == null) {
			txtCaminho = new UnicoTextField(1024, "");
			// Disabled so the path cannot be typed in; the controller's select and clear buttons
			// set it instead.
			txtCaminho.setEnabled(false);
		}
		return txtCaminho;
	}

	public UnicoButton getBtnExcluir() {
		if(btnExcluir == null) {
			// The button text is replaced right after construction, on the first getter call only.
			btnExcluir = new UnicoButton("", IconesFactory.Botoes.LIMPAR);
			btnExcluir.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return btnExcluir;
	}

	public UnicoButton getBtnSelecionar() {
		if(btnSelecionar == null) {
			btnSelecionar = new UnicoButton("", IconesFactory.Botoes.PESQUISAR);
			btnSelecionar.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return btnSelecionar;
	}

	public UnicoComboBox getCmbModoConsumo() {
		if(cmbModoConsumo == null) {
			// Items are added only when the combo is first created, so repeated getter calls do
			// not duplicate the four options.
			cmbModoConsumo = new UnicoComboBox("");
			cmbModoConsumo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbModoConsumo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbModoConsumo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbModoConsumo.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbModoConsumo;
	}

	public UnicoComboBox getCmbTamanhoTela() {
		if(cmbTamanhoTela == null) {
			// Holds three options, likewise added once on first creation.
			cmbTamanhoTela = new UnicoComboBox("");
			cmbTamanhoTela.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbTamanhoTela.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbTamanhoTela.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbTamanhoTela;
	}

	public UnicoNumberField getTxtNumLinhasProduto() {
		if(txtNumLinhasProduto == null) {
			txtNumLinhasProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumLinhasProduto;
	}

}
