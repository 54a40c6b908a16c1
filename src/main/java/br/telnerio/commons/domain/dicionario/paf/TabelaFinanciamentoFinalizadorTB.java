/*
 * Describes a VENDAS table that pairs two integer columns with a numeric value and three text
 * columns. It is built like its siblings, through decoded strings, true and TipoTabela.VENDAS.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoFinalizadorTB extends Tabela {

	public TabelaFinanciamentoFinalizadorTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// With scale 2 this column keeps two decimals, e.g. 15.75, and allows up to 13 digits
		// before the point.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
	}
}
