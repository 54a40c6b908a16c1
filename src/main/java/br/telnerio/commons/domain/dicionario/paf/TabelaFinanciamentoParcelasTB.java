/*
 * Describes the widest VENDAS table in this group. After the serial key come ten numeric(15, 2)
 * columns, separated after the first by a big integer. These are followed by an integer, a
 * 120-character text, a four-decimal numeric, an enum-bound small integer, a big integer, three
 * plain small integers and a 60-character text. The constructor passes decoded strings, true and
 * TipoTabela.VENDAS to Tabela and calls setChavePrimaria.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoParcelasTB extends Tabela {

	public TabelaFinanciamentoParcelasTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Scale 2 caps these columns at two decimals, with at most 13 integer digits, e.g.
		// 1234567890123.45.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// Unlike the columns above, this one has scale 4, so 1.2345 keeps all four decimals where
		// a scale-2 column holds only two.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		// Only this small integer is bound to an enum, TipoParcela. The three small integers below
		// carry no classeEnum.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoParcela.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
	}
}
