/*
 * Describes a table of type OUTRAS whose name, comment and primary key come from decoded strings.
 * adicionaColunas declares a serial column and then seven typed columns in a fixed order.
 */
package br.telnerio.commons.domain.dicionario.b2c;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class CarrinhoComprasItemTB extends Tabela {

	public CarrinhoComprasItemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		// The serial column's first argument is a plain literal, while every other column name
		// goes through the decoder. Its chain applies notNull and notMostrarGrid to the returned
		// column.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The two numeric scales differ: read as SQL NUMERIC(15,4), this column holds four
		// decimals such as 12345678901.2345, while the later (15,2) columns hold two.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
