/*
 * Form panel holding the single date field that ImportadorLicencaLogWebService.grava reads as the
 * start of the log import.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Data a partir da qual o registro do serviço web de licenças é lido na importação.
 */
public class ImportadorLicencaLogWebServiceView extends UnicoFormPanel<AbstractPojo> {

	public static final long serialVersionUID = 1L;

	private UnicoDateField editDataInicial;

	public ImportadorLicencaLogWebServiceView() {
		setComponentDefault(getEditDataInicial());
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * The field is created on first use, so the constructor and the importer's read share one
	 * field. It is not marked required, and an empty date leaves the choice of start to the
	 * importer.
	 */
	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataInicial;
	}
}
