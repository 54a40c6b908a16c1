/*
 * Lookup field for Finalizador records. It passes 14 and a decoded label to the superclass, then
 * binds the controller FinalizadorCommonRN builds for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FinalizadorCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldFinalizador extends UnicoPromptTextField<Finalizador, FinalizadorCommonRN> {

	public UnicoPromptTextFieldFinalizador() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(FinalizadorCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
