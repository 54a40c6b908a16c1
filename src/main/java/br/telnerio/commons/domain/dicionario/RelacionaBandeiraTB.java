/*
 * Defines the RelacionaBandeiraTB table model. It has a serial primary key that is not null and
 * hidden from grids, one varChar of up to 255 characters, two bigint columns, two integer columns
 * and one numeric column.
 */
package br.telnerio.commons.domain.dicionario;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class RelacionaBandeiraTB extends Tabela {

	public RelacionaBandeiraTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// numeric is declared with 15 and 4. Read as SQL precision and scale, that allows 11
		// digits before the decimal point and 4 after.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
	}
}
