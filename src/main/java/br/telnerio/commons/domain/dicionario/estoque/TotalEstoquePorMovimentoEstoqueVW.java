/*
 * Defines a database view for Visao: the constructor passes two decoded strings up, and getSQL
 * decodes the view's query text and returns it.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class TotalEstoquePorMovimentoEstoqueVW extends Visao {

	public TotalEstoquePorMovimentoEstoqueVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}
