/*
 * Keeps one EntidadeContaContabil row per entidade and empresa, holding two account ids.
 * gravarContaContabilEntidade sets one of the two ids and creates the row when it does not exist
 * yet. Lookup and delete by entidade pass straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EntidadeContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.EntidadeContaContabil;

public class EntidadeContaContabilCommonRN extends AbstractRegraNegocio<EntidadeContaContabil, EntidadeContaContabilCommonDAO> {

	public EntidadeContaContabilCommonRN() {
		super(new EntidadeContaContabilCommonDAO());
	}

	public static EntidadeContaContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContaContabilCommonRN.class);
	}

	/**
	 * Insert or update keyed by (idEntidade, idEmpresa). isContaContabil picks the column: true
	 * sets idContaContabil, false sets idContaContabilFornecedor, and the other column keeps its
	 * stored value. Example: a row with idContaContabil 10, called with idConta 20 and false, ends
	 * with 10 and 20.
	 */
	public void gravarContaContabilEntidade(Sessao sessao, Long idEntidade, Long idEmpresa, Long idConta, boolean isContaContabil) throws UnicoMensagemUsuarioException {
		boolean novo = false;
		EntidadeContaContabil entidadeContaContabil = buscarPorEntidade(idEntidade, idEmpresa);

		// No row exists for this pair yet, so build one and mark it for insert rather than update.
		if (entidadeContaContabil == null) {
			novo = true;
			entidadeContaContabil = new EntidadeContaContabil();
			entidadeContaContabil.setIdEntidade(idEntidade);
			entidadeContaContabil.setIdEmpresa(idEmpresa);
		}

		if (isContaContabil) {
			entidadeContaContabil.setIdContaContabil(idConta);
		} else {
			entidadeContaContabil.setIdContaContabilFornecedor(idConta);
		}

		if (novo) {
			this.incluir(entidadeContaContabil, sessao);
		} else {
			this.alterar(entidadeContaContabil, sessao);
		}
	}

	public EntidadeContaContabil buscarPorEntidade(Long idEntidade, Long idEmpresa) {
		return getDao().buscarPorEntidade(idEntidade, idEmpresa);
	}

	/**
	 * Takes no idEmpresa, unlike buscarPorEntidade.
	 */
	public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
		getDao().excluirPorEntidade(sessao, idEntidade);
	}

	public EntidadeContaContabilCommonRN(EntidadeContaContabilCommonDAO dao) {
		super(dao);
	}
}
