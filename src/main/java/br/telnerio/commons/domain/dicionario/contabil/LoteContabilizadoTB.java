/*
 * Defines a CADASTROS table with a serial column, a date column, a one-character column bound to
 * TipoLote, and a numeric(15,2) column. It also has text columns of 255 and 120 characters and two
 * bigint columns.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.contabil.TipoLote;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoTB extends Tabela {

	public LoteContabilizadoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// TipoLote has the same one-character limit as the other varChar enum columns in this
		// package, so its stored form must be a single character.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1).classeEnum(TipoLote.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
	}
}
