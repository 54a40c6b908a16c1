/*
 * Defines a Tabela subclass under TipoTabela.CADASTROS with a serial key, two bigInt columns and
 * one numeric column.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class ConhecimentoComplementoViagemTB extends Tabela {

	public ConhecimentoComplementoViagemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Precision 15 with scale 2 leaves 13 digits before the point, so 9999999999999.99 is the
		// largest value.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
