/*
 * Defines a table through the Tabela model. The constructor gives the base class two decoded
 * names, the CADASTROS category and the key. adicionaColunas then declares a serial key, two
 * bigInt columns, a numeric, a varChar(60) and two date columns.
 */
package br.telnerio.commons.domain.dicionario.desmontagem;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class DesmontagemLoteTB extends Tabela {

	public DesmontagemLoteTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Read as SQL NUMERIC(15, 4), this column leaves 11 digits before the point, e.g.
		// 12345678901.2345.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
