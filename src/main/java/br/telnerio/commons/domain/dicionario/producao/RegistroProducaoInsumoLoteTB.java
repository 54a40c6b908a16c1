/*
 * Describes a CADASTROS table with a four-decimal numeric, a 60-character text, a date and two big
 * integers after the serial key. The constructor uses the three-argument Tabela form with
 * TipoTabela.CADASTROS.
 */
package br.telnerio.commons.domain.dicionario.producao;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class RegistroProducaoInsumoLoteTB extends Tabela {

	public RegistroProducaoInsumoLoteTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Scale 4 keeps four decimals, e.g. 0.0015, which a scale-2 column would not hold.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
