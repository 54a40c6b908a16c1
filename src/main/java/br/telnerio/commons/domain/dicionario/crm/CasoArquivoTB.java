/*
 * Defines a CADASTROS table with a serial column, a bytea column for raw binary content, and text
 * columns of 120 and 255 characters.
 */
package br.telnerio.commons.domain.dicionario.crm;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class CasoArquivoTB extends Tabela {

	public CasoArquivoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// bytea is the PostgreSQL binary type and takes no length argument, unlike the varChar
		// calls that follow.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
	}
}
