/*
 * Defines a VENDAS table for Tabela whose twenty-one columns after the serial key are mostly
 * bigInt references and numeric values. It also has two integer columns, a date and a dateTime, a
 * varChar(255) and a text column.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class MovimentoEstoqueTB extends Tabela {

	public MovimentoEstoqueTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Only the two numeric columns near the top use four decimals; every numeric from the
		// dateTime onward uses two. At precision 15 that means 12345678901.2345 versus
		// 1234567890123.45.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		// These five consecutive bigInt columns differ only in the names passed to them.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
