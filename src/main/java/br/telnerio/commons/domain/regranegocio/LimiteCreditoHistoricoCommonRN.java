/*
 * Stores and reads credit-limit history rows for a client. Rows with no id are tied to the given
 * client and inserted. Existing rows are never changed. Lookup and bulk deletion by client both go
 * through buscarHistoricoLimitesPorIdCliente, which rejects a missing client id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.LimiteCreditoHistoricoCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LimiteCreditoHistoricoCommonRN extends AbstractRegraNegocio<LimiteCreditoHistorico, LimiteCreditoHistoricoCommonDAO> {

	public LimiteCreditoHistoricoCommonRN() {
		super(new LimiteCreditoHistoricoCommonDAO());
	}

	public LimiteCreditoHistoricoCommonRN(LimiteCreditoHistoricoCommonDAO dao) {
		super(dao);
	}

	public void atualizaLimitesCreditoCliente(Sessao sessao, Long idCliente, List<LimiteCreditoHistorico> limitesCredito)
			throws UnicoMensagemUsuarioException {

		// A null list does nothing; entries that already have an id are skipped.
		if (limitesCredito != null) {

			for (LimiteCreditoHistorico limiteCreditoHistorico : limitesCredito) {

				if (limiteCreditoHistorico.getId() == null || limiteCreditoHistorico.getId().equals(0L)) {

					limiteCreditoHistorico.setIdCliente(idCliente);
					incluir(limiteCreditoHistorico, sessao);
				}
			}
		}
	}

	public List<LimiteCreditoHistorico> buscarHistoricoLimitesPorIdCliente(Long idCliente)
			throws UnicoMensagemUsuarioException {

		// A null or zero client id raises a user-facing exception before any query, and this also
		// stops excluirHistoricoLimitesPorIdCliente.
		if (idCliente == null || idCliente.equals(0L))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		return ((LimiteCreditoHistoricoCommonDAO) getDao()).buscarHistoricoLimitesPorIdCliente(idCliente);
	}

	public void excluirHistoricoLimitesPorIdCliente(Sessao sessao, Long idCliente)
			throws UnicoMensagemUsuarioException {

		List<LimiteCreditoHistorico> historicos = null;

		// Rows are deleted one at a time through excluir, so a failure stops the loop and leaves
		// later rows in place.
		if ((historicos = buscarHistoricoLimitesPorIdCliente(idCliente)) != null) {
			for (LimiteCreditoHistorico his : historicos) {
				excluir(his, sessao);
			}
		}
	}

	/**
	 * Returns the shared instance from PoolRegraNegocio, which LimiteCreditoFormaPgmtoCommonRN
	 * uses to write its history.
	 */
	public static LimiteCreditoHistoricoCommonRN getInstance() {
		return (LimiteCreditoHistoricoCommonRN) PoolRegraNegocio.getInstance()
				.getRegraNegocio(LimiteCreditoHistoricoCommonRN.class);
	}
}
