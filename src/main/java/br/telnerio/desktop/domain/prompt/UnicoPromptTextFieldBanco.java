/*
 * Lookup field for Banco records, given 14 and a decoded label, with its controller supplied by
 * BancoCommonRN for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.regranegocio.BancoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldBanco extends UnicoPromptTextField<Banco, BancoCommonRN> {

	/**
	 * Explicit serialization version keeps serialized forms compatible for as long as it stays
	 * unchanged.
	 */
	public static final long serialVersionUID = 4725407101943026981L;

	public UnicoPromptTextFieldBanco() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(BancoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
