/*
 * Defines a Tabela subclass under TipoTabela.CADASTROS with a serial key, one varChar(120) column
 * and a smallInt column. Every column name comes from XorStringDecoderB.decode.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoCampo;

import unnamed.XorStringDecoderB;

public class CampoObsContribuinteCTETB extends Tabela {

	public CampoObsContribuinteCTETB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// classeEnum binds this smallInt to TipoCampo, which links the stored number to that
		// enum's constants.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoCampo.class);
	}
}
