/*
 * Defines a CADASTROS table through Tabela. The constructor registers its names and key.
 * adicionaColunas adds a serial key, two bigInt columns, an enum-bound text column, a varChar(255)
 * and a numeric(15, 4).
 */
package br.telnerio.commons.domain.dicionario.desmontagem;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import unnamed.XorStringDecoderB;

public class DesmontagemOrigemTB extends Tabela {

	public DesmontagemOrigemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum ties this column's values to ModeloNotaFiscal. Unlike the smallInt enum
		// columns in other tables, this one is declared as text.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(ModeloNotaFiscal.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
	}
}
