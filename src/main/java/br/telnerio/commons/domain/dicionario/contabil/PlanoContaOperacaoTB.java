/*
 * Defines a CADASTROS table with a serial column and two bigint columns, with a smallint bound to
 * the TipoOperacao enum from the pafecf package between them.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import unnamed.XorStringDecoderB;

public class PlanoContaOperacaoTB extends Tabela {

	public PlanoContaOperacaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum ties TipoOperacao to this smallint, whose range is -32768 to 32767.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoOperacao.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
