package br.telnerio.commons.domain.dicionario.telnerio;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class PacoteLicencaTB extends Tabela {

	/**
	 * Java requires super first, so Tabela gets the values and the OUTRAS category before
	 * setChavePrimaria is called.
	 */
	public PacoteLicencaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// After the serial key come a numeric column with 15 and 2, a smallInt column, a varChar
		// column of length 60 and a bigInt column.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
