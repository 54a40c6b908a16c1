/*
 * Describes a TipoTabela.VENDAS table for Tabela through the flagged constructor. After the serial
 * key come two bigInt columns, a smallint bound to EndPointMercafacil, a plain smallInt, a text, a
 * date, a dateTime, a varChar of 255 and a second text column.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;

import unnamed.XorStringDecoderB;

public class EnvioMercafacilTB extends Tabela {

	public EnvioMercafacilTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Of the two smallints, only this one is paired with an enum, EndPointMercafacil; the next
		// one is a bare number.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EndPointMercafacil.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
