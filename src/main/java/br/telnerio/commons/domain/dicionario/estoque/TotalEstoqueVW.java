/*
 * Describes a view for Visao: the constructor passes two decoded strings up, and getSQL decodes
 * the view's query text on each call.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class TotalEstoqueVW extends Visao {

	public TotalEstoqueVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}
