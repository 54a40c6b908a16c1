/*
 * Registers a TipoTabela.VENDAS table with Tabela whose column list holds only the serial key
 * column, marked notNull and notMostrarGrid; any further column has to be declared in
 * adicionaColunas.
 */
package br.telnerio.commons.domain.dicionario.evlarix;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class ContaClienteKitTB extends Tabela {

	public ContaClienteKitTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

	}
}
