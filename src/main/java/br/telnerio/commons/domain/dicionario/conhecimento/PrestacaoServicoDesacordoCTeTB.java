/*
 * Defines a Tabela subclass whose first data column is a smallInt bound to
 * StatusPrestacaoServicoDesacordo. It then declares varChar(255), bytea, text and integer columns.
 * A second text, bytea and integer sequence follows, then a varChar(255), a dateTime and a bigInt.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusPrestacaoServicoDesacordo;

import unnamed.XorStringDecoderB;

public class PrestacaoServicoDesacordoCTeTB extends Tabela {

	public PrestacaoServicoDesacordoCTeTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// classeEnum ties this smallInt to the StatusPrestacaoServicoDesacordo constants.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusPrestacaoServicoDesacordo.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// The bytea, text and integer sequence appears twice, here and again at 669–671.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// dateTime is used here rather than date, so a time of day is kept as well.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
