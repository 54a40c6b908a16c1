/*
 * Describes a CADASTROS table with a decoded name, comment and primary key. Its columns are
 * serial, bigInt, varChar of 60, varChar of 120, and bigInt.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class ComboServicoTB extends Tabela {

	public ComboServicoTB() {
		// The table type passed here is CADASTROS, not the OUTRAS used by the b2c tables.
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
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
