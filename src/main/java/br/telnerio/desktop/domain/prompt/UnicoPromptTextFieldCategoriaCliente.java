/*
 * Lookup field for CategoriaCliente records. It passes 20 and a decoded label to the superclass,
 * then installs the controller CategoriaClienteRN builds for the session current at construction.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.modulo.entidade.regranegocio.CategoriaClienteRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldCategoriaCliente extends UnicoPromptTextField<CategoriaCliente, CategoriaClienteRN> {

	public UnicoPromptTextFieldCategoriaCliente() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(CategoriaClienteRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
