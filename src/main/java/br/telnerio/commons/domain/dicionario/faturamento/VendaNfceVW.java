/*
 * Supplies Visao with two decoded identifiers, and through getSQL returns the view's query text,
 * decoded anew on every call.
 */
package br.telnerio.commons.domain.dicionario.faturamento;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class VendaNfceVW extends Visao {

	public VendaNfceVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}
