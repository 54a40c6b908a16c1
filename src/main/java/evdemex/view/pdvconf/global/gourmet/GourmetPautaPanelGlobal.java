/*
 * Builds a panel of five combo boxes, one per field, laid out in a single form that the
 * constructor adds to the panel. Each getter creates its combo box on the first call and then
 * keeps returning that same instance. No model or items are set in this class, so any options must
 * be loaded by other code through the getters.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class GourmetPautaPanelGlobal extends UnicoFormPanel {

	private UnicoComboBox cmbPautaMesa;
	private UnicoComboBox cmbPautaDriveThru;
	private UnicoComboBox cmbPautaBalcao;
	private UnicoComboBox cmbPautaDelivery;
	private UnicoComboBox cmbPautaComanda;

	public GourmetPautaPanelGlobal() {
		super();
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * The form order (Mesa, Comanda, Delivery, Balcao, DriveThru) differs from the field
	 * declaration order. Reordering these calls changes the layout, not the fields.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		//ORDEM
		
		//-Pauta Mesa
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaMesa(), 40, false, true);
		//-Pauta Comanda
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaComanda(), 40, false, true);
		//-Pauta Delivery
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaDelivery(), 40, false, true);
		//-Pauta Balcao
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaBalcao(), 40, false, true);
		//-Pauta Drive Thru
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaDriveThru(), 40, false, true);

		return form;
	}

	public UnicoComboBox getCmbPautaMesa() {
		if (cmbPautaMesa == null) {
			cmbPautaMesa = new UnicoComboBox("");
		}
		return cmbPautaMesa;
	}

	public UnicoComboBox getCmbPautaComanda() {
		if (cmbPautaComanda == null) {
			cmbPautaComanda = new UnicoComboBox("");
		}
		return cmbPautaComanda;
	}

	public UnicoComboBox getCmbPautaDelivery() {
		if (cmbPautaDelivery == null) {
			cmbPautaDelivery = new UnicoComboBox("");
		}
		return cmbPautaDelivery;
	}

	public UnicoComboBox getCmbPautaBalcao() {
		if (cmbPautaBalcao == null) {
			cmbPautaBalcao = new UnicoComboBox("");
		}
		return cmbPautaBalcao;
	}

	public UnicoComboBox getCmbPautaDriveThru() {
		if (cmbPautaDriveThru == null) {
			cmbPautaDriveThru = new UnicoComboBox("");
		}
		return cmbPautaDriveThru;
	}
}
