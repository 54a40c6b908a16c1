/*
 * Declares a Tabela whose adicionaColunas adds only the serial column, flagged notNull and
 * notMostrarGrid. No other column is declared for it.
 */
package br.telnerio.commons.domain.dicionario.producao.ordemproducao;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoInsumoLoteTB extends Tabela {

	public ProducaoApontamentoInsumoLoteTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

	}
}
