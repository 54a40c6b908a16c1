/*
 * Defines a Visao whose constructor passes two strings decoded by decryptWithFixedKey to the
 * superclass, and whose getSQL returns decoded text.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class AssistenteEntidadeVW extends Visao {

	public AssistenteEntidadeVW() {
		super(decryptWithFixedKey(""), decryptWithFixedKey(""));
	}

	@Override
	public String getSQL() {
		
		return decryptWithFixedKey("");
	}

}
