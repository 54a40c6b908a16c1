/*
 * Registers a TipoTabela.VENDAS table with Tabela; its adicionaColunas declares only the serial
 * key column, flagged notNull and notMostrarGrid, next to the primary key set in the constructor.
 */
package br.telnerio.commons.domain.dicionario.faturamento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class LogItemTB extends Tabela {

	public LogItemTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

	}
}
