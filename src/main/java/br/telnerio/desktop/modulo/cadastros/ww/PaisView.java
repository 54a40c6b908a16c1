/*
 * Form panel for a Pais record that places five fields on one UnicoForm: two numeric code fields,
 * a name and two ISO code text fields. Each getter creates its field on the first call, so
 * initComponent and any other caller share the same instance. Only the first code field and the
 * name are marked required.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class PaisView extends UnicoFormPanel<Pais> {
	public static final long serialVersionUID = -1402427541879984438L;

	private UnicoNumberField codIbge;
	private UnicoNumberField editCodigoSiscomex;
	private UnicoTextField nome;
	private UnicoTextField isoAlpha2;
	private UnicoTextField isoAlpha3;

	public PaisView() {
		super();
		initComponent();
	}

	private void initComponent() {
		UnicoForm form = new UnicoForm();

		// The first field comes from getCodBacen, which is the getter backing the codIbge field.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCodBacen(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoSiscomex(), 20, true); 
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNome(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getIsoAlpha2(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getIsoAlpha3(), 10, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoNumberField getCodBacen() {
		if (codIbge == null) {
			codIbge = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			codIbge.setObrigatorio(true);
		}
		return codIbge;
	}

	public UnicoNumberField getEditCodigoSiscomex() {
		if(editCodigoSiscomex == null) {
			editCodigoSiscomex = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCodigoSiscomex;
	}

	public UnicoTextField getNome() {
		if (nome == null) {
			// The name field gets a size argument of 60, unlike the other text fields here, and is
			// required.
			nome = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
			nome.setObrigatorio(true);
		}
		return nome;
	}

	public UnicoTextField getIsoAlpha2() {
		if (isoAlpha2 == null) {
			isoAlpha2 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			// Both ISO fields get the same typing-behaviour setting, 2, and neither is required.
			isoAlpha2.setComportamentoDigitacao(2);
		}
		return isoAlpha2;
	}

	public UnicoTextField getIsoAlpha3() {
		if (isoAlpha3 == null) {
			isoAlpha3 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			isoAlpha3.setComportamentoDigitacao(2);
		}
		return isoAlpha3;
	}

}
