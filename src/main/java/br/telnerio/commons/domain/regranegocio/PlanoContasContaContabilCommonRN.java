/*
 * Treats the link between a plan-of-accounts id, a company id and an accounting account as a
 * single record. gravarContaContabilPlanoContas reads the current link with buscarPorPlanoContas.
 * It then deletes, inserts, updates or leaves that link, depending on the account id it was given.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PlanoContasContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.PlanoContasContaContabil;

public class PlanoContasContaContabilCommonRN extends AbstractRegraNegocio<PlanoContasContaContabil, PlanoContasContaContabilCommonDAO> {

	public PlanoContasContaContabilCommonRN() {
		super(new PlanoContasContaContabilCommonDAO());
	}

	public PlanoContasContaContabilCommonRN(PlanoContasContaContabilCommonDAO dao) {
		super(dao);
	}

	public static PlanoContasContaContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PlanoContasContaContabilCommonRN.class);
	}

	public PlanoContasContaContabil buscarPorPlanoContas(Long valor1, Long valor2) {
		return getDao().buscarPorPlanoContas(valor1, valor2);
	}

	/**
	 * Grava a conta contabil de integracao do plano de contas na empresa: inclui ou altera o vinculo, ou o exclui
	 * quando a conta contabil nao foi informada.
	 */
	public void gravarContaContabilPlanoContas(Sessao sessao, Long idPlanoContas, Long idEmpresa, Long idContaContabil) throws UnicoMensagemUsuarioException {
		PlanoContasContaContabil vinculo = buscarPorPlanoContas(idPlanoContas, idEmpresa);
		// Null and zero both mean no account. An existing link is deleted, and when there is none,
		// nothing is written.
		if (Util.longNullOuZero(idContaContabil)) {
			if (vinculo != null) {
				excluir(vinculo, sessao);
			}
			return;
		}
		// Here idContaContabil is non-zero. With no link found, a new one is built from the three
		// ids and inserted.
		if (vinculo == null) {
			vinculo = new PlanoContasContaContabil();
			vinculo.setIdPlanoContas(idPlanoContas);
			vinculo.setIdEmpresa(idEmpresa);
			vinculo.setIdContaContabil(idContaContabil);
			incluir(vinculo, sessao);
		} else if (!idContaContabil.equals(vinculo.getIdContaContabil())) {
			vinculo.setIdContaContabil(idContaContabil);
			alterar(vinculo, sessao);
		}
	}
}
