/*
 * Field validator that lets null or empty input through and otherwise checks the trimmed text with
 * Util.isEmailValido. It throws a user-facing message when the check fails.
 */
package br.telnerio.desktop.modulo.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

/**
 * Valida o endereço de e-mail digitado no campo; o campo vazio passa.
 */
public class ValidadorEmail implements UnicoValidadorListener {

	@Override
	public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
		// Trimming affects only the check; the field's value is not changed here.
		if (!Util.stringNullOrEmpty(valor) && !Util.isEmailValido(valor.trim())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}
}
