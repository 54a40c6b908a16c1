/*
 * Lookup text field for ReceitaSemContribuicao records that passes 14 and a decoder-produced
 * string to the generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para ReceitaSemContribuicao.
 */
public class UnicoPromptTextFieldReceitaSemContribuicao extends
		UnicoPromptTextField<ReceitaSemContribuicao, ReceitaSemContribuicaoRN> {

	public static final long serialVersionUID = 7770238949029932126L;

	public UnicoPromptTextFieldReceitaSemContribuicao() {
		super(14,
				XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt controller is built by ReceitaSemContribuicaoRN from the current session,
		// once, during construction.
		setPromptControler(ReceitaSemContribuicaoRN.getInstance().getPrompt(
				Contexto.getInstance().getSessao()));
	}

}
