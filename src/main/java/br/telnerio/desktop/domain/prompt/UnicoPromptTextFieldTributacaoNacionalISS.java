/*
 * Lookup text field for TributacaoNacionalISS records. The constructor passes 6 and a fixed label
 * to the base field, then sets TributacaoNacionalISSRN's prompt controller for the current
 * session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldTributacaoNacionalISS extends UnicoPromptTextField<TributacaoNacionalISS, TributacaoNacionalISSRN> {

	public UnicoPromptTextFieldTributacaoNacionalISS() {
		super(6, XorStringDecoderA.decode(""));
		this.setPromptControler(TributacaoNacionalISSRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
