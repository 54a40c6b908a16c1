/*
 * Defines a CADASTROS table with a serial column, three numeric(15,2) columns, two date columns
 * and three bigint columns.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class SaldoContabilTB extends Tabela {

	public SaldoContabilTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// All three numeric columns use precision 15 and scale 2, so adding two stored values such
		// as 9000000000000.00 and 1000000000000.00 gives 14 integer digits, and the result no
		// longer fits.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
