/*
 * Form panel that shows a PendenciaProcessamento record. Each field is created on the first call
 * to its getter and reused after that. The constructor runs initComponentes, which calls every
 * getter, so all fields exist once the panel is built. initComponentes adds the fields to one
 * UnicoForm in a fixed order and then places that form on the panel.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class PendenciaProcessamentoView extends UnicoFormPanel<PendenciaProcessamento> {

	/**
	 * Each field stays null until its getter first runs, and later getter calls return that same
	 * instance.
	 */
	private UnicoNumberField textCoo;
	private UnicoNumberField textPdv;
	private UnicoDateField textData;
	private UnicoTextField textUsuario;
	private UnicoTextField textNumeroNfce;
	private UnicoTextField textCodigoErro;
	private UnicoTextArea textMensagemExcecao;
	private UnicoTextArea textExcecao;
	private UnicoCheckBox chkProcessamentoCancelamento;

	public PendenciaProcessamentoView() {
		// This call is where the private getters for the text areas and the error code field are
		// used. Without it those fields would never be created or placed.
		initComponentes();
	}

	private void initComponentes() {
		final UnicoForm form =  new UnicoForm("");
		// The order of the addFormComponente calls sets the order in which the fields appear on
		// the form.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextData(), 20,  false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextUsuario(), 20,  false, false);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextPdv(), 15,  false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextCoo(), 20,  false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextNumeroNfce(), 20,  false, true);
		// The checkbox is the only component given a plain literal as its second argument. Its own
		// caption is set separately in getChkProcessamentoCancelamento.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkProcessamentoCancelamento(), 50,  false, true);
		// The error code field uses the overload with a single integer. The two text areas below
		// use the overload that takes two integers.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextCodigoErro(), 20,  true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextMensagemExcecao(), 170,4,  true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextExcecao(), 170, 12, true);
		// The form is added to the panel only after all of its components are in place.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoNumberField getTextCoo() {
		if (textCoo == null)
			textCoo = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		return textCoo;
	}

	public UnicoNumberField getTextPdv() {
		if (textPdv == null)
			textPdv = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		return textPdv;
	}

	public UnicoDateField getTextData() {
		if (textData == null)
			textData = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		return textData;
	}

	public UnicoTextField getTextUsuario() {
		if (textUsuario == null)
			textUsuario = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		return textUsuario;
	}

	public UnicoTextField getTextNumeroNfce() {
		if (textNumeroNfce == null)
			textNumeroNfce = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		return textNumeroNfce;
	}

	public UnicoCheckBox getChkProcessamentoCancelamento() {
		// Braces are needed here because creation takes two statements. The caption is set only
		// once, when the checkbox is created.
		if (chkProcessamentoCancelamento == null) {
			chkProcessamentoCancelamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkProcessamentoCancelamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkProcessamentoCancelamento;
	}

	/**
	 * The private getters are used only inside this class, through initComponentes.
	 */
	private UnicoTextArea getTextMensagemExcecao() {
		if(this.textMensagemExcecao == null) {
			this.textMensagemExcecao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return textMensagemExcecao;
	}

	private UnicoTextArea getTextExcecao() {
		if(this.textExcecao == null) {
			this.textExcecao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return textExcecao;
	}

	private UnicoTextField getTextCodigoErro() {
		if (textCodigoErro == null)
			textCodigoErro = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		return textCodigoErro;
	}
}
