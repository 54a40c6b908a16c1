/*
 * Business rules for the write-offs (lancamentos) of a financial document. The queries and
 * deletions pass straight to FinanceiroLancamentoCommonDAO. isPossuiLancamentos adds a guard so
 * that no query runs for an id that is empty.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FinanceiroLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;

import java.util.List;

public class FinanceiroLancamentoCommonRN extends AbstractRegraNegocio<FinanceiroLancamento, FinanceiroLancamentoCommonDAO> {

	public FinanceiroLancamentoCommonRN() {
		super(new FinanceiroLancamentoCommonDAO());
	}

	public FinanceiroLancamentoCommonRN(FinanceiroLancamentoCommonDAO dao) {
		super(dao);
	}

	public static FinanceiroLancamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroLancamentoCommonRN.class);
	}

	/**
	 * The meaning of valor2 is settled in the DAO; it is passed through unchanged.
	 */
	public List<FinanceiroLancamento> buscarPorIdFinanceiro(Long id, boolean valor2) {
		return getDao().buscarPorIdFinanceiro(id, valor2);
	}

	public List<FinanceiroLancamento> buscarLancamentosPorIdFinanceiroComComissaoGerada(Long id) {
		return getDao().buscarLancamentosPorIdFinanceiroComComissaoGerada(id);
	}

	/**
	 * Deletes every lancamento of the financial document through the session; no check is made
	 * here for generated commission.
	 */
	public void excluirPorIdFinanceiro(Sessao sessao, Long id) {
		getDao().excluirPorIdFinanceiro(sessao, id);
	}

	public List<FinanceiroLancamento> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		return getDao().buscarPorIdEventoFinanceiro(idEventoFinanceiro);
	}

	/** O documento financeiro ja tem baixas (lancamentos)? */
	public boolean isPossuiLancamentos(Long idFinanceiro) {
		// When Util.longNullOuZero reports true for the id, the && short-circuits: the DAO is
		// never queried and the answer is false.
		return !Util.longNullOuZero(idFinanceiro) && getDao().isPossuiLancamentos(idFinanceiro);
	}
}
