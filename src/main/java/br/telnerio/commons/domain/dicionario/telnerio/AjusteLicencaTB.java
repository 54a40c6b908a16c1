/*
 * Declares an OUTRAS-category table for Tabela. After the serial key, adicionaColunas adds a
 * bigInt column, a dateTime column, two varChar columns of length 255 and a final bigInt column.
 */
package br.telnerio.commons.domain.dicionario.telnerio;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class AjusteLicencaTB extends Tabela {

	public AjusteLicencaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// dateTime takes no size argument. It is the only date-and-time column among the telnerio
		// tables shown here.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
