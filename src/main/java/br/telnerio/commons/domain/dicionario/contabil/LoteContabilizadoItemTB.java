/*
 * Defines a CADASTROS table with a serial column, bigint columns, two varchar(255) columns, a
 * one-character column bound to TipoMovimentoContabil and a numeric(15,2) column.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoItemTB extends Tabela {

	public LoteContabilizadoItemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// TipoMovimentoContabil is bound to a one-character varChar, so the stored text form of
		// each constant must fit in one character.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1).classeEnum(TipoMovimentoContabil.class);
		// With precision 15 and scale 2, values up to 9999999999999.99 fit, and an input of 1.005
		// is kept to two decimals.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
