/*
 * Hands Visao two decoded identifiers and returns the view query from getSQL, decoded anew on each
 * call.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class AssistenteDAVVW extends Visao {

	public AssistenteDAVVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}
