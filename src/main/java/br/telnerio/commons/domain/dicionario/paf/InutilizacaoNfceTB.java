package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfceTB extends Tabela {

	public InutilizacaoNfceTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// Widths here vary between 18, 60 and 255; a value longer than the width given for its
		// column does not fit it.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// text takes no length argument, unlike varChar, so this column has no width set here.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// bytea is the PostgreSQL binary type, so this column stores raw bytes rather than
		// characters.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum binds this smallInt to SituacaoInutilizacaoNfce, so stored numbers must match
		// that enum's constants.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(SituacaoInutilizacaoNfce.class);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
