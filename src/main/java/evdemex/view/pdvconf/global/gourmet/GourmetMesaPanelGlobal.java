/*
 * Builds a settings panel that holds one form with two number fields and a check box, which the
 * constructor fills by calling getFormGeral. Each getter builds its component on first call and
 * caches it, so after construction every field is set and later calls return the same instance.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class GourmetMesaPanelGlobal extends UnicoFormPanel {

	private UnicoNumberField txtNumMesas;
	private UnicoNumberField txtTempoAvisoMesaSemConsumo;
	private UnicoCheckBox chkMostrarApenasMesasAbertas;

	public GourmetMesaPanelGlobal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * The form gets the two number fields first and the check box last, in call order.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm formGeral = new UnicoForm();
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumMesas(), 10, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTempoAvisoMesaSemConsumo(), 10, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkMostrarApenasMesasAbertas(), 60, true);
		return formGeral;
	}

	/**
	 * This class gives neither number field initial text, a listener or an enabled-state change,
	 * unlike the timer field in the other panels.
	 */
	public UnicoNumberField getTxtNumMesas() {
		if (txtNumMesas == null) {
			txtNumMesas = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtNumMesas;
	}

	public UnicoNumberField getTxtTempoAvisoMesaSemConsumo() {
		if (txtTempoAvisoMesaSemConsumo == null) {
			txtTempoAvisoMesaSemConsumo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtTempoAvisoMesaSemConsumo;
	}

	public UnicoCheckBox getChkMostrarApenasMesasAbertas() {
		if (chkMostrarApenasMesasAbertas == null) {
			chkMostrarApenasMesasAbertas = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkMostrarApenasMesasAbertas;
	}

}
