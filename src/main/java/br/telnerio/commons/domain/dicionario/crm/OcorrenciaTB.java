/*
 * Defines a CADASTROS table with a serial column, two dateTime columns, bigint columns, and text
 * columns of 120 and 255 characters.
 */
package br.telnerio.commons.domain.dicionario.crm;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class OcorrenciaTB extends Tabela {

	public OcorrenciaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Two dateTime columns are registered: this one first, and the other after three bigint
		// columns.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Two more bigInt columns follow the second dateTime, before the closing 255- and
		// 120-character text columns.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
	}
}
