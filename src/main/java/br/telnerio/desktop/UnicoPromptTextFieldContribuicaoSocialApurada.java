/*
 * Lookup text field for ContribuicaoSocialApurada records that passes 14 and a decoder-produced
 * string to the generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para ContribuicaoSocialApurada.
 */
public class UnicoPromptTextFieldContribuicaoSocialApurada extends
		UnicoPromptTextField<ContribuicaoSocialApurada, ContribuicaoSocialApuradaRN> {

	public static final long serialVersionUID = 6354320700389199332L;

	public UnicoPromptTextFieldContribuicaoSocialApurada() {
		super(14,XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt controller is built by ContribuicaoSocialApuradaRN from the current session,
		// once, during construction.
		setPromptControler(ContribuicaoSocialApuradaRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

}
