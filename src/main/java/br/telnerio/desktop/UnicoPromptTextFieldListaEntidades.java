/*
 * Lookup text field for ListaEntidade records that passes 10 and a decoder-produced string to the
 * generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para ListaEntidade.
 */
public class UnicoPromptTextFieldListaEntidades extends
		UnicoPromptTextField<ListaEntidade, ListaEntidadeRN> {

	public UnicoPromptTextFieldListaEntidades() {
		super(10, XorStringDecoderA.decryptWithFixedKey(""));
		// The prompt controller comes from ListaEntidadeRN for the current session and is set
		// once, during construction.
		setPromptControler(ListaEntidadeRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

}
