/*
 * Lookup text field for ContribuicaoPrevidenciaria records that passes 14 and a decoder-produced
 * string to the generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;
import br.telnerio.commons.sped.regranegocio.ContribuicaoPrevidenciariaRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para ContribuicaoPrevidenciaria.
 */
public class UnicoPromptTextFieldContribuicaoPrevidenciaria extends
		UnicoPromptTextField<ContribuicaoPrevidenciaria, ContribuicaoPrevidenciariaRN> {

	public static final long serialVersionUID = -260323478065089773L;

	public UnicoPromptTextFieldContribuicaoPrevidenciaria() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt controller is built by ContribuicaoPrevidenciariaRN from the current session,
		// once, during construction.
		setPromptControler(ContribuicaoPrevidenciariaRN.getInstance().getPrompt(
				Contexto.getInstance().getSessao()));
	}

}
