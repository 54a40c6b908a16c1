/*
 * Registers a TipoTabela.VENDAS table through the flagged Tabela constructor, with a serial key, a
 * bigInt, a smallInt and two numeric columns of 15 and 4.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoTaxaTB extends Tabela {

	public AdministradoraCartaoTaxaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The pair 15, 4 follows SQL numeric(precision, scale): it allows up to 11 integer digits
		// and 4 decimals, so 2.5 is kept as 2.5000.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
	}
}
