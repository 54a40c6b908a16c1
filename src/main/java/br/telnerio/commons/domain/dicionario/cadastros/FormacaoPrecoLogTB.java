/*
 * Describes a CADASTROS table with a decoded name, comment and primary key. After the serial
 * column it declares one dateTime, three plain smallInt columns, one smallInt bound to
 * ModoCalculoPreco, and a long run of numeric columns. The numeric columns all use precision 15
 * but switch between scale 2 and scale 4, so the call order fixes which columns keep four
 * decimals. Column names and comments all come from the decoder.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import unnamed.XorStringDecoderB;

public class FormacaoPrecoLogTB extends Tabela {

	public FormacaoPrecoLogTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// The first numeric column comes before the dateTime; read as SQL NUMERIC(15,2), it holds
		// values up to 9999999999999.99.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// These two smallInt columns have no enum attached, unlike the one declared a few lines
		// below.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// classeEnum binds this smallInt to ModoCalculoPreco. It is the table's only enum-bound
		// column.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(ModoCalculoPreco.class);
		// From here the numeric columns mostly alternate between scale 4 and scale 2. Read as SQL
		// NUMERIC, a (15,4) column keeps 1.2345, while a (15,2) column keeps 1.23.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// Two scale-4 columns in a row here break the alternation, as they do again a few lines
		// above; moving a call changes which column gets which scale.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
	}
}
