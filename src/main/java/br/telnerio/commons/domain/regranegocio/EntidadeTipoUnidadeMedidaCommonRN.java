/*
 * Business rule for an entity's unit-of-measure rows: incluirContatos inserts a list for one
 * entity, and excluirPorEntidade deletes all of them by entity id. incluirContatos inserts every
 * item without checking what is already stored, so replacing the set needs excluirPorEntidade
 * first or the rows repeat.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EntidadeTipoUnidadeMedidaCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EntidadeTipoUnidadeMedidaCommonRN extends AbstractRegraNegocio<EntidadeTipoUnidadeMedida, EntidadeTipoUnidadeMedidaCommonDAO> {

	public EntidadeTipoUnidadeMedidaCommonRN() {
		super(new EntidadeTipoUnidadeMedidaCommonDAO());
	}

	public EntidadeTipoUnidadeMedidaCommonRN(EntidadeTipoUnidadeMedidaCommonDAO dao) {
		super(dao);
	}

	public static EntidadeTipoUnidadeMedidaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeTipoUnidadeMedidaCommonRN.class);
	}

	public void incluirContatos(Sessao sessao, Long idEntidade, List<EntidadeTipoUnidadeMedida> unidades) throws UnicoMensagemUsuarioException {
		// A null list is a no-op.
		if (unidades == null) {
			return;
		}
		for (EntidadeTipoUnidadeMedida unidade : unidades) {
			unidade.setIdEntidade(idEntidade);
			// Every item is forced to be new by clearing its id, unlike
			// EntidadeSPCHistoricoCommonRN, which skips stored rows; passing a list that was
			// already saved inserts it again.
			unidade.setId(null);
			incluir(unidade, sessao);
		}
	}

	public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
		// Deletes through the DAO with one equality condition on the entity id column; a null
		// idEntidade goes into the condition as it is.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
	}
}
