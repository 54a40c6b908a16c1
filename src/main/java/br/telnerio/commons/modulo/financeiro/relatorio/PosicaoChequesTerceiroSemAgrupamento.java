/*
 * Adds no behaviour of its own: the constructor hands the report and its document list straight to
 * the parent, so the listing comes entirely from the ungrouped position code.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;
import java.util.List;

/**
 * Posicao financeira filtrada por tipos de documento (cheques de terceiros e demais tipos escolhidos): os documentos
 * saem em lista unica, sem agrupamento, como na posicao sem agrupamento.
 */
public class PosicaoChequesTerceiroSemAgrupamento extends PosicaoFinanceiroSemAgrupamento {

	/**
	 * Which documents appear depends only on the list the caller built, because nothing here
	 * filters or reorders it.
	 */
	public PosicaoChequesTerceiroSemAgrupamento(PosicaoFinanceiroRelatorio posicaoFinanceiro, List<RDocumento> documentos) {
		super(posicaoFinanceiro, documentos);
	}
}
