/*
 * Lookup text field for Promocao records that passes 14 and a decoder-produced string to the
 * generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para Promocao.
 */
public class UnicoPromptTextFieldPromocao extends
		UnicoPromptTextField<Promocao, PromocaoCommonRN> {

	public static final long serialVersionUID = -7442276845430316405L;

	public UnicoPromptTextFieldPromocao() {
		super(14,
				XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt is requested from PromocaoCommonRN with the current session and the flag
		// true, once, during construction.
		setPromptControler(PromocaoCommonRN.getInstance().getPrompt(
				Contexto.getInstance().getSessao(), true));
	}
}
