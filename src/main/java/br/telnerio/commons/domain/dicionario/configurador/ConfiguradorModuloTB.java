/*
 * Defines a Tabela subclass under TipoTabela.CADASTROS. The constructor passes two decoded strings
 * to the parent and then names the primary key. adicionaColunas declares a serial key,
 * varChar(120), varChar(255) and two smallInt columns.
 */
package br.telnerio.commons.domain.dicionario.configurador;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class ConfiguradorModuloTB extends Tabela {

	public ConfiguradorModuloTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		// The serial column is the only one chained with notNull and notMostrarGrid. The other
		// four columns get no such flags here.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
