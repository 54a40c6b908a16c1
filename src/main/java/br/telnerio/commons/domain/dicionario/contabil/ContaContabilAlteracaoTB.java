/*
 * Defines a CADASTROS table with a serial column, a smallint bound to the
 * CampoContaContabilAlteracao enum, a bigint and two varchar(255) columns.
 */
package br.telnerio.commons.domain.dicionario.contabil;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.contabil.CampoContaContabilAlteracao;

import unnamed.XorStringDecoderB;

public class ContaContabilAlteracaoTB extends Tabela {

	public ContaContabilAlteracaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// classeEnum binds CampoContaContabilAlteracao to this smallint, so the value stored for
		// that enum has to fit the smallint range of -32768 to 32767.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(CampoContaContabilAlteracao.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
