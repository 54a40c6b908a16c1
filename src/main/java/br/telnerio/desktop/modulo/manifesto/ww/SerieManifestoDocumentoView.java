/*
 * Form for one MDF-e series with two mandatory fields, the series text and the next manifesto
 * number, each created lazily by a private getter.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.domain.pojo.manifesto.SerieManifestoDocumento;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de uma série do MDF-e: o número da série e o próximo número de manifesto.
 */
public class SerieManifestoDocumentoView extends UnicoFormPanel<SerieManifestoDocumento> {

	public static final long serialVersionUID = 1L;

	private UnicoTextField editSerie;
	private UnicoNumberField editProximoNumero;

	public SerieManifestoDocumentoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerie(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProximoNumero(), 15, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	private UnicoTextField getEditSerie() {
		if (editSerie == null) {
			// editSerie is built with 3 as its first argument and is mandatory. It is also
			// registered with setComponenteSequenciador and setComponentDefault, and the null
			// check makes those registrations happen only once.
			editSerie = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
			editSerie.setObrigatorio(true);
			setComponenteSequenciador(editSerie);
			setComponentDefault(editSerie);
		}
		return editSerie;
	}

	private UnicoNumberField getEditProximoNumero() {
		if (editProximoNumero == null) {
			// UnicoNumberField.INTEIRO restricts the field to whole numbers.
			editProximoNumero = new UnicoNumberField(UnicoNumberField.INTEIRO, XorStringDecoderA.decryptWithFixedKey(""));
			editProximoNumero.setObrigatorio(true);
		}
		return editProximoNumero;
	}
}
