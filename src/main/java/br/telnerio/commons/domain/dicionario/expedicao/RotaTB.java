/*
 * Describes a TipoTabela.CADASTROS table for Tabela with a serial key column and two varChar
 * columns of lengths 120 and 60; the identifiers and primary key come from the constructor, and
 * the columns come from adicionaColunas.
 */
package br.telnerio.commons.domain.dicionario.expedicao;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class RotaTB extends Tabela {

	public RotaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
	}
}
