/*
 * Declares a seven-column CADASTROS table: a serial key, a small integer bound to
 * StatusRequisicaoCompra, three big integers, a text column and a date.
 */
package br.telnerio.commons.domain.dicionario.compras;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;

import unnamed.XorStringDecoderB;

public class RequisicaoCompraTB extends Tabela {

	public RequisicaoCompraTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// classeEnum binds the first column after the key to StatusRequisicaoCompra.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusRequisicaoCompra.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// text has no length argument, so it is not bounded like the varChar columns.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// date holds a day with no time part.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
