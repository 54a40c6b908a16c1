/*
 * Lookup field for AjusteDocumentoFiscal records. The constructor hands 20 and a decoded label to
 * the superclass, then binds the controller from AjusteDocumentoFiscalCommonRN using the session
 * current at construction time.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.regranegocio.AjusteDocumentoFiscalCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldAjusteDocumentoFiscal extends UnicoPromptTextField<AjusteDocumentoFiscal, AjusteDocumentoFiscalCommonRN> {

	public UnicoPromptTextFieldAjusteDocumentoFiscal() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		this.setPromptControler(AjusteDocumentoFiscalCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

}
