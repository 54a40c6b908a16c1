/*
 * Declares a 25-column CADASTROS table mixing varChars, small integers, integers, big integers, a
 * date, a dateTime and a text column. StatusCotacaoCompra, TipoCotacaoCompra and OrigemCotacao are
 * bound through classeEnum, and the run of nine small integers between the first two enum columns
 * stays unbound.
 */
package br.telnerio.commons.domain.dicionario.compras;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.OrigemCotacao;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;

import unnamed.XorStringDecoderB;

public class CotacaoCompraTB extends Tabela {

	public CotacaoCompraTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// This small integer has no classeEnum, unlike the one after it, so it is declared as a
		// plain number.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusCotacaoCompra.class);
		// Nine plain small integers in a row; inserting or dropping one shifts the declaration
		// order of every column after it.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// dateTime keeps the time of day, while the date column further down stores only the day.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoCotacaoCompra.class);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(OrigemCotacao.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// text takes no length argument, so this column is not held to the 120 or 255 limits of
		// the varChars in this table.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
