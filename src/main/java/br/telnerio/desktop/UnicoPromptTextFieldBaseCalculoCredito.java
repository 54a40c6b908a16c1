/*
 * Lookup text field for BaseCalculoCredito records that passes 14 and a decoder-produced string to
 * the generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para BaseCalculoCredito.
 */
public class UnicoPromptTextFieldBaseCalculoCredito extends
		UnicoPromptTextField<BaseCalculoCredito, BaseCalculoCreditoRN> {

	public static final long serialVersionUID = -972864302007186569L;

	public UnicoPromptTextFieldBaseCalculoCredito() {
		super(14,
				XorStringDecoderA.decryptWithFixedKey(""));
		// The controller comes from BaseCalculoCreditoRN for the current session and is fetched
		// once per instance.
		setPromptControler(BaseCalculoCreditoRN.getInstance().getPrompt(
				Contexto.getInstance().getSessao()));
	}

}
