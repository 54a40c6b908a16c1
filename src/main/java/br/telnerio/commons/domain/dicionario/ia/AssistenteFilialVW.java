/*
 * A Visao subclass that hands two decoded strings to the superclass constructor, while getSQL
 * decodes and returns its query text on each call.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class AssistenteFilialVW extends Visao {

	public AssistenteFilialVW() {
		super(decryptWithFixedKey("") , decryptWithFixedKey(""));
	}

	@Override
	public String getSQL() {
		
		return decryptWithFixedKey("");
	}

}
