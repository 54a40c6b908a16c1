/*
 * Lookup field for Filial records, given 50 and a decoded label. FilialCommonRN's getPrompt
 * receives the session and a null second argument.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldFilial extends UnicoPromptTextField<Filial, FilialCommonRN> {

	public UnicoPromptTextFieldFilial() {
		super(50, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(FilialCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), null));

	}
}
