/*
 * Describes a CADASTROS table with a decoded name, comment and primary key. After the serial
 * column it declares a varChar of 60, two date columns, numerics of scale 2 and 4, and two bigInt
 * columns.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class LoteTB extends Tabela {

	public LoteTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		// The two date columns are declared next to each other, directly after the text column.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This scale-2 column, for example 10.50, is followed by a scale-4 column, for example
		// 10.5000.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
	}
}
