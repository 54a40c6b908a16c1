/*
 * Business rules for the detail lines of a financial reconciliation, reached through a pooled
 * instance from getInstance. gravarLista brings the stored lines of one reconciliation in line
 * with a sent list. Lines whose id is null or zero are inserted under that reconciliation, the
 * others are updated, and stored lines that were not sent are deleted.
 */
package br.telnerio.commons.domain.regranegocio.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.fiscal.ConciliacaoFinanceiraDetalheDAO;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class ConciliacaoFinanceiraDetalheRN
		extends AbstractRegraNegocio<ConciliacaoFinanceiraDetalhe, ConciliacaoFinanceiraDetalheDAO> {

	public ConciliacaoFinanceiraDetalheRN() {
		super(new ConciliacaoFinanceiraDetalheDAO());
	}

	public ConciliacaoFinanceiraDetalheRN(ConciliacaoFinanceiraDetalheDAO dao) {
		super(dao);
	}

	public static ConciliacaoFinanceiraDetalheRN getInstance() {
		return PoolRegraNegocio.getInstance()
				.getRegraNegocio(ConciliacaoFinanceiraDetalheRN.class);
	}

	public List<ConciliacaoFinanceiraDetalhe> buscarListaPorConciliacao(Long idConciliacao) {
		return ((ConciliacaoFinanceiraDetalheDAO) getDao()).buscarListaPorConciliacao(idConciliacao);
	}

	/**
	 * The stored list is loaded before any insert, so newly inserted lines are never in it and the
	 * second loop cannot delete them. List.remove matches by the element's equals, so an updated
	 * line leaves the stored list only if it equals its stored counterpart.
	 */
	public void gravarLista(Sessao sessao, Long idConciliacao, List<ConciliacaoFinanceiraDetalhe> detalhes)
			throws UnicoMensagemUsuarioException {
		List<ConciliacaoFinanceiraDetalhe> listaPersistida = ((ConciliacaoFinanceiraDetalheDAO) getDao())
				.buscarListaPorConciliacao(idConciliacao);

		for (ConciliacaoFinanceiraDetalhe detalhe : detalhes) {
			if (Util.longNullOuZero(detalhe.getId())) {
				detalhe.setIdConciliacaoFinanceira(idConciliacao);
				incluir(detalhe, sessao);
			} else {
				alterar(detalhe, sessao);
				listaPersistida.remove(detalhe);
			}
		}

		// what remains persisted but was not sent is removed
		for (ConciliacaoFinanceiraDetalhe detalhe : listaPersistida) {
			excluir(detalhe, sessao);
		}

	}

	public void excluirPorIdConciliacao(Sessao sessao, Long idConciliacao) {
		getDao().excluirPorIdConciliacao(sessao, idConciliacao);
	}

}
