/*
 * Defines a CADASTROS table with a serial column, bigint columns, text columns of 255, 120 and 60
 * characters, a numeric(15,2) column, an integer column and two date columns, in that order.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class LoteManualTB extends Tabela {

	public LoteManualTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// An integer column holds up to 2147483647, and a value above that needs bigInt instead.
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// The two date columns are registered apart, with a 60-character text column between them.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
