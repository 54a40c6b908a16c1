/*
 * The constructor passes 14 and a fixed label to the base lookup field, then installs
 * UsuarioCommonRN's prompt controller for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

/**
 * Representa o campo Texto e o prompt conjuntamente de Usuario.
 */
public class UnicoPromptTextFieldUsuario extends UnicoPromptTextField<Usuario, UsuarioCommonRN> {

	/**
	 * Fixed serialization version, so serialized instances stay compatible while this value is
	 * unchanged.
	 */
	public static final long serialVersionUID = 2080934093514595623L;

	public UnicoPromptTextFieldUsuario() {
		super(14, XorStringDecoderA.decode(""));
		this.setPromptControler(UsuarioCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}
