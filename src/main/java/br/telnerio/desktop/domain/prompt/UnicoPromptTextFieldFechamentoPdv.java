/*
 * Lookup field for FechamentoPdv records. It passes 10 and a decoded label to the superclass, then
 * installs the controller FechamentoPdvCommonRN builds for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldFechamentoPdv extends UnicoPromptTextField<FechamentoPdv, FechamentoPdvCommonRN> {

	public UnicoPromptTextFieldFechamentoPdv() {
		super(10, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(FechamentoPdvCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
