/*
 * Describes a TipoTabela.VENDAS table for Tabela through the flagged constructor, and
 * adicionaColunas declares twenty-two columns. They mix bigInt, varChar of 255 and 60, smallInt,
 * text, numeric, date and dateTime columns, and none of them is bound to an enum.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class EnvioDotzTB extends Tabela {

	public EnvioDotzTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// This numeric has scale 2 and the next has scale 4. Within 15 digits in all, 13 and 11
		// digits remain before the point, so 10.5 is kept as 10.50 and as 10.5000.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Date and dateTime columns alternate here: the date columns keep only the calendar day,
		// and the dateTime columns also keep the time of day.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
