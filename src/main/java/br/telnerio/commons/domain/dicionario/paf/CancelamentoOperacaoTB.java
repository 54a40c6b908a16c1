/*
 * Describes a TipoTabela.VENDAS table for Tabela through the flagged constructor, and
 * adicionaColunas declares eighteen columns in all. Two smallint columns are bound to enums,
 * CancelamentoOperacaoStatus and TipoAmbienteNfe. One bytea column holds raw bytes, and the rest
 * are bigInt, varChar, dateTime, integer, text and date columns.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;

import unnamed.XorStringDecoderB;

public class CancelamentoOperacaoTB extends Tabela {

	public CancelamentoOperacaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum pairs this smallint with CancelamentoOperacaoStatus, unlike the plain
		// smallInt further down, which is a bare number.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(CancelamentoOperacaoStatus.class);
		// bytea is the PostgreSQL binary type; this is the only binary column in the table, so its
		// content is stored as bytes rather than as text.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This smallInt has no enum bound to it, unlike the next column, which is tied to
		// TipoAmbienteNfe.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoAmbienteNfe.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
