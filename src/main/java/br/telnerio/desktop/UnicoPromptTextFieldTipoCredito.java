/*
 * Lookup text field for TipoCredito records that passes 14 and a decoder-produced string to the
 * generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para TipoCredito.
 */
public class UnicoPromptTextFieldTipoCredito extends
		UnicoPromptTextField<TipoCredito, TipoCreditoRN> {

	public static final long serialVersionUID = -7442276845430316405L;

	public UnicoPromptTextFieldTipoCredito() {
		super(14,
				XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt controller comes from TipoCreditoRN for the current session and is set once,
		// during construction.
		setPromptControler(TipoCreditoRN.getInstance().getPrompt(
				Contexto.getInstance().getSessao()));
	}

}
