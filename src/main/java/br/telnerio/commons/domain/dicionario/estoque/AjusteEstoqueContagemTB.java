/*
 * Defines a VENDAS table for Tabela: a serial key followed by four bigInt columns interleaved with
 * varChar columns. The constructor sets the names, category and key; adicionaColunas supplies the
 * columns.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class AjusteEstoqueContagemTB extends Tabela {

	public AjusteEstoqueContagemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Each varChar's third argument is its length cap. Three columns here take 120 and the
		// last takes 60.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
	}
}
