/*
 * Loads the FinanciamentoOperacao rows that belong to one operation. It uses the generic
 * buscarLista of the DAO with one equality condition and one ordering, and adds no filter of its
 * own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.FinanciamentoOperacaoCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import java.util.List;
import unnamed.XorStringDecoderB;

public class FinanciamentoOperacaoCommonRN extends AbstractRegraNegocio<FinanciamentoOperacao, FinanciamentoOperacaoCommonDAO> {

	public FinanciamentoOperacaoCommonRN() {
		super(new FinanciamentoOperacaoCommonDAO());
	}

	public FinanciamentoOperacaoCommonRN(FinanciamentoOperacaoCommonDAO dao) {
		super(dao);
	}

	public static FinanciamentoOperacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanciamentoOperacaoCommonRN.class);
	}

	public List<FinanciamentoOperacao> buscarListaPorOperacao(Long idOperacao) {
		// Filters the given column with IGUAL to idOperacao and sorts by the Ordem column; both
		// column names come from XorStringDecoderB.decode. A null idOperacao is passed into the
		// condition as it is.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
	}
}
