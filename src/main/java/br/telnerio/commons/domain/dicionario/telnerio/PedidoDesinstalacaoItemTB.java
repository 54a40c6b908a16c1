/*
 * Declares an OUTRAS-category table for Tabela. adicionaColunas adds the serial key and a single
 * bigInt column.
 */
package br.telnerio.commons.domain.dicionario.telnerio;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class PedidoDesinstalacaoItemTB extends Tabela {

	public PedidoDesinstalacaoItemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// This bigInt column is the only column declared after the serial key.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
