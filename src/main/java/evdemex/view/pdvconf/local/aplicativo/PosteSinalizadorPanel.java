/*
 * Builds a settings form for a signal pole with three controls: a brand combo, a serial port combo
 * and a siren time number field. The constructor builds the form once, through getFormGeral, which
 * calls each lazy getter. The controls are therefore created and cached in their fields before any
 * outside code reads them through the public getters.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class PosteSinalizadorPanel extends UnicoFormPanel {

	private UnicoEnumComboBox<MarcaPosteSinalizador> cmbMarca;
	private UnicoComboBox cmbPortaSerial;
	private UnicoNumberField txtTempoSirene;

	/*construtor*/
	
	public PosteSinalizadorPanel() {

			add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}
	
	/*Configuracao da sinalizacoes sonoras para caixa PDVConf*/

	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		// Controls are added in the order of these calls: brand, then port, then siren time.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbMarca(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPortaSerial(), 13, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTempoSirene(), 13, true);
		return form;
	}

	public UnicoEnumComboBox<MarcaPosteSinalizador> getCmbMarca() {
		if (cmbMarca == null) {
			// The brand combo offers the constants of MarcaPosteSinalizador.
			cmbMarca = new UnicoEnumComboBox<MarcaPosteSinalizador>(MarcaPosteSinalizador.class, XorStringDecoderA.decode(""));
		}
		return cmbMarca;
	}

	public UnicoComboBox getCmbPortaSerial() {
		if (cmbPortaSerial == null) {
			cmbPortaSerial = new UnicoComboBox("");
			// The ports are a fixed list of nine decoded strings set once on first creation. They
			// are not read from the machine, unlike the scale panel's SerialComboModel.
			cmbPortaSerial.setModel(new DefaultComboBoxModel<String>(new String[] {XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
		}
		return cmbPortaSerial;
	}

	public UnicoNumberField getTxtTempoSirene() {
		if (txtTempoSirene == null) {
			// Unlike the scale panel's number fields, no behaviour value is set here, so the field
			// keeps its default.
			txtTempoSirene = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return txtTempoSirene;
	}

}
