/*
 * Declares a nine-column CADASTROS table of big integers, a date, a text column, a small integer
 * bound to TipoMovimento, a four-decimal numeric and a 255-length varChar.
 */
package br.telnerio.commons.domain.dicionario.compras;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import unnamed.XorStringDecoderB;

public class PedidoCompraItemBaixaTB extends Tabela {

	public PedidoCompraItemBaixaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum binds this column to TipoMovimento, the only enum in the table.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoMovimento.class);
		// With precision 15 and scale 4 the largest value is 99999999999.9999.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
