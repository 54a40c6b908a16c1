/*
 * Defines a two-column CADASTROS table for Tabela: a serial key that is notNull and hidden from
 * the grid, plus a single bigInt column.
 */
package br.telnerio.commons.domain.dicionario.entidade;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class EntidadeContatoCotacaoGrupoTB extends Tabela {

	public EntidadeContatoCotacaoGrupoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
