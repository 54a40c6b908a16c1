/*
 * Describes a TipoTabela.VENDAS table using the Tabela constructor that takes the true flag and an
 * extra decoded string. After the serial key, adicionaColunas declares ten more columns: varChar
 * columns of lengths 255, 120, 60 and 18, plus integer, smallInt and bigInt columns.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoTB extends Tabela {

	public AdministradoraCartaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// At length 18 this is the narrowest text column here, so a value must have 18 characters
		// or fewer to fit.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// This is a plain smallInt with no classeEnum, so its values are bound to no enum type.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
	}
}
