/*
 * Lookup field for CategoriaConsultaPdv records. It passes 14 and a decoded label to the prompt
 * superclass, then installs the controller that CategoriaConsultaPdvRN builds for the session,
 * which is read once at construction.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.commons.modulo.produto.regranegocio.CategoriaConsultaPdvRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class CategoriaConsultaPrompt extends UnicoPromptTextField<CategoriaConsultaPdv, CategoriaConsultaPdvRN> {

	public CategoriaConsultaPrompt() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(CategoriaConsultaPdvRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

}
