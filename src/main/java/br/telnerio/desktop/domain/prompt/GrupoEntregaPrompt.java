/*
 * Lookup field for GrupoEntrega records. The constructor hands 14 and a decoded label to the
 * superclass, then binds the controller GrupoEntregaRN builds for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoEntregaRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class GrupoEntregaPrompt extends UnicoPromptTextField<GrupoEntrega, GrupoEntregaRN> {

	public GrupoEntregaPrompt() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(GrupoEntregaRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
