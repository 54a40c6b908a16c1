/*
 * Defines a table in the OUTRAS category through Tabela. adicionaColunas declares, in the order
 * written, a serial key, five integer columns, seven varChar columns capped at 120 or 255, and a
 * closing bigInt.
 */
package br.telnerio.commons.domain.dicionario.edi;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class EDIItemTB extends Tabela {

	public EDIItemTB() {
		// This constructor and EDITB's pass OUTRAS, not CADASTROS or VENDAS, which sets these two
		// tables apart from the disassembly and estoque tables.
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This trailing bigInt is the only 64-bit integer column here; every other whole-number
		// column in this table uses integer.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
