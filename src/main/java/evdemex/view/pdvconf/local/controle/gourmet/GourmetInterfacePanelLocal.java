/*
 * Lays out a general form with a shortcut-key number field and two checkboxes, and builds it in
 * the constructor. Each widget is created lazily by its getter and cached in a field, so the form
 * and any caller of the public getters work on the same instance.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class GourmetInterfacePanelLocal extends UnicoFormPanel {
	private UnicoNumberField txtTeclaAtalho;
	private UnicoCheckBox chkMostrarAoIniciar;
	private UnicoCheckBox chkObrigarLoginTermLancamento;
	public GourmetInterfacePanelLocal() {
		// Building the form calls every getter, so all three widgets exist once the constructor
		// returns.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

	private UnicoForm getFormGeral() {
		UnicoForm formGeral = new UnicoForm();
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtTeclaAtalho(), 10, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkMostrarAoIniciar(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkObrigarLoginTermLancamento(), 60, true);
		return formGeral;
	}

	public UnicoNumberField getTxtTeclaAtalho() {
		if(txtTeclaAtalho == null) {
			txtTeclaAtalho = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Initial text is set right after creation, and only on the getter's first call.
			txtTeclaAtalho.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtTeclaAtalho;
	}

	public UnicoCheckBox getChkMostrarAoIniciar() {
		if(chkMostrarAoIniciar == null) {
			chkMostrarAoIniciar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkMostrarAoIniciar;
	}

	public UnicoCheckBox getChkObrigarLoginTermLancamento() {
		if(chkObrigarLoginTermLancamento == null) {
			chkObrigarLoginTermLancamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			// Only this checkbox gets an explicit default, set to unchecked.
			chkObrigarLoginTermLancamento.setValorDefault(false);
		}
		return chkObrigarLoginTermLancamento;
	}
}
