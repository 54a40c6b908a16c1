/*
 * Declares a CADASTROS table whose columns are a serial key, a small integer bound to an enum, an
 * integer, a 255-length varChar and two plain small integers.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

import unnamed.XorStringDecoderB;

public class RecursoExternoTB extends Tabela {

	/**
	 * The super call must come first under Java rules, so setChavePrimaria always runs on an
	 * already built Tabela.
	 */
	public RecursoExternoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// classeEnum ties this small-integer column to TipoArquivoRecursoExterno, while the last
		// two small integers stay plain numbers.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoArquivoRecursoExterno.class);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The third argument, 255, is the declared maximum length of this varChar.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
