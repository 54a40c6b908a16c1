/*
 * Lookup field for CondicaoPagamento records. It passes 14 and a decoded label to the superclass,
 * then binds the controller CondicaoPagamentoCommonRN builds for the session current at
 * construction.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldCondicaoPagamento extends UnicoPromptTextField<CondicaoPagamento, CondicaoPagamentoCommonRN> {

	public UnicoPromptTextFieldCondicaoPagamento() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(CondicaoPagamentoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
