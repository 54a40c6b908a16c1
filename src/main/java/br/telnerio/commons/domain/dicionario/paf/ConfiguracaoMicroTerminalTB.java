/*
 * Describes a TipoTabela.VENDAS table for Tabela with the flagged constructor. After the serial
 * key come nine columns: two smallints bound to ModeloBalanca and MarcaBalanca, then integer,
 * bigInt and varChar columns.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;

import unnamed.XorStringDecoderB;

public class ConfiguracaoMicroTerminalTB extends Tabela {

	public ConfiguracaoMicroTerminalTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// Both enum-bound smallints take their enum classes from the periferico package rather
		// than the domain enum package used by the other tables, so a change to those enums
		// reaches this table definition.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(ModeloBalanca.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(MarcaBalanca.class);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
