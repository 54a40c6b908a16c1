/*
 * Inserts an entity's finalizers one at a time after setting each one's entity id, and deletes all
 * finalizers of an entity through the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EntidadeFinalizadorCommonDAO;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;

import java.util.List;

public class EntidadeFinalizadorCommonRN extends AbstractRegraNegocio<EntidadeFinalizador, EntidadeFinalizadorCommonDAO> {

	public EntidadeFinalizadorCommonRN() {
		super(new EntidadeFinalizadorCommonDAO());
	}

	public EntidadeFinalizadorCommonRN(EntidadeFinalizadorCommonDAO DAO) {
		super(DAO);
	}

	public static EntidadeFinalizadorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeFinalizadorCommonRN.class);
	}

	public void incluirFinalizadores(Sessao sessao, Long idEntidade, List<EntidadeFinalizador> finalizadores) throws UnicoMensagemUsuarioException {

		// The list must not be null. An empty list inserts nothing, and elements are inserted in
		// list order.
		for (EntidadeFinalizador finalizador : finalizadores) {
			finalizador.setIdEntidade(idEntidade);
			incluir(finalizador, sessao);
		}
	}

	public void excluirFinalizadorPorEntidade(Sessao sessao, Long idCliente) {
		getDao().excluirFinalizadorPorEntidade(sessao, idCliente);
	}

}
