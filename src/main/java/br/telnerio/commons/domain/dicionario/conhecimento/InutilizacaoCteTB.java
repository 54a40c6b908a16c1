/*
 * Defines a Tabela subclass under TipoTabela.CADASTROS. It declares a serial key, two date columns
 * and several varChar columns of lengths 255, 60 and 18. It also has two integer columns, two text
 * columns and five bigInt columns.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class InutilizacaoCteTB extends Tabela {

	public InutilizacaoCteTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// This is the first of two date columns; the second is declared at 637.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		// An 18-length varChar, the same width used twice in
		// CartaCorrecaoConhecimentoTransporteTB.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Two unbounded text columns follow each other.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Two bigInt columns come before the final varChar(255).
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
