/*
 * Defines a CADASTROS table with a serial column, a smallint bound to the StatusCaso enum, a plain
 * smallint and a varchar(120) column.
 */
package br.telnerio.commons.domain.dicionario.crm;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;

import unnamed.XorStringDecoderB;

public class TipoStatusTB extends Tabela {

	public TipoStatusTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Only the first smallint carries classeEnum(StatusCaso.class), and the next one stores
		// plain numbers in the same -32768 to 32767 range.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusCaso.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
	}
}
