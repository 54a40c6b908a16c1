/*
 * Declares an OUTRAS-category table for Tabela. After the serial key, adicionaColunas adds two
 * bigInt columns and four varChar columns of lengths 60, 18, 120 and 255, in that order.
 */
package br.telnerio.commons.domain.dicionario.telnerio;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class EcfAutorizadaTB extends Tabela {

	public EcfAutorizadaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		// At 18, this is the shortest varChar length in any file shown here.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
