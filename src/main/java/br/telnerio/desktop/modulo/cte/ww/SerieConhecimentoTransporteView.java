/*
 * Form panel for a CT-e series, with a model choice box, a series number field and a
 * next-CT-e-number field. The constructor adds them in that order. Each field is created on the
 * first call to its getter, and later calls return the same instance. The transaction class uses
 * these public getters to preset the model and to move the series number in and out of the form.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.StringDecoder;

public class SerieConhecimentoTransporteView extends UnicoFormPanel<SerieConhecimentoTransporte> {

	public static final long serialVersionUID = 3154927793699185883L;

	private UnicoNumberField editNumeroSerie;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaFiscal;
	private UnicoNumberField editProximoNumeroConhecimento;

	public SerieConhecimentoTransporteView() {
		super();
		initComponents();
	}

	/**
	 * Runs from the constructor. Because the getters reuse their instances, the fields added here
	 * are the same objects the transaction later reads and fills.
	 */
	public void initComponents() {
		UnicoForm border = new UnicoForm("");
		border.addFormComponente(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""),
				getComboModeloNotaFiscal(), 15, true);
		border.addFormComponente(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""),
				getEditNumeroSerie(), 15, false, true);
		border.addFormComponente(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""),
				getEditProximoNumeroConhecimento(), 15, true);
		add(StringDecoder.decodeXorString(""), border, true);
	}


	public UnicoNumberField getEditNumeroSerie() {
		if (editNumeroSerie == null) {
			editNumeroSerie = new UnicoNumberField("", StringDecoder.decodeXorString(""));
		}
		return editNumeroSerie;
	}

	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaFiscal() {
		if (comboModeloNotaFiscal == null) {
			comboModeloNotaFiscal = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, "");
			// Disabled so that the user cannot change the model. For new records the transaction
			// sets it to the CT-e model.
			comboModeloNotaFiscal.setEnabled(false);
		}
		return comboModeloNotaFiscal;
	}
	
	public UnicoNumberField getEditProximoNumeroConhecimento() {
		if (editProximoNumeroConhecimento == null) {
			// Unlike the series field, this field is built with empty strings for both arguments.
			editProximoNumeroConhecimento = new UnicoNumberField("", "");
		}
		return editProximoNumeroConhecimento;
	}

}
