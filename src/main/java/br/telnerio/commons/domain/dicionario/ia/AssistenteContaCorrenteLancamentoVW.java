/*
 * Defines a view through Visao: two decoded strings go to the superclass constructor, and getSQL
 * decodes the query text and returns it each time it runs.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class AssistenteContaCorrenteLancamentoVW extends Visao {

	public AssistenteContaCorrenteLancamentoVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}
