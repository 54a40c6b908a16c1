/*
 * Defines a small CADASTROS table for Tabela whose adicionaColunas declares only a serial key
 * column and two bigInt columns.
 */
package br.telnerio.commons.domain.dicionario.desmontagem;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class DesmontagemNotaFiscalTB extends Tabela {

	/**
	 * Java requires the super call to come first, so the base class receives the names and
	 * category before setChavePrimaria records the key.
	 */
	public DesmontagemNotaFiscalTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
