/*
 * Maps a table onto Tabela with the TipoTabela.VENDAS category. The constructor registers the
 * table's decoded identifiers and its primary key, and adicionaColunas declares seventeen columns
 * through the inherited typed builders.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;

import unnamed.XorStringDecoderB;

public class VasilhameTB extends Tabela {

	public VasilhameTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		// serial returns a column object, so notNull and notMostrarGrid chain onto it; this is the
		// only column in the table given notNull.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The pair 15, 4 follows the SQL numeric(precision, scale) form: 15 digits in all, 4 of
		// them after the point, so the largest magnitude is 99999999999.9999.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// classeEnum pairs this smallint column with StatusVasilhame instead of leaving it a bare
		// number.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusVasilhame.class);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
