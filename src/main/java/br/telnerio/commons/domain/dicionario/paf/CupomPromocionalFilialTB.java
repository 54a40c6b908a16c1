/*
 * Describes a TipoTabela.VENDAS table for Tabela through the flagged constructor. Its columns are
 * a serial key, a bigInt, varChar columns of 60 and 120, and a final bigInt.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class CupomPromocionalFilialTB extends Tabela {

	/**
	 * The decoded identifiers, the true flag and the extra string go to Tabela first, and then the
	 * primary key is set from another decoded name.
	 */
	public CupomPromocionalFilialTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
