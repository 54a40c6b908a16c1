/*
 * Business rule for the items of an entity list. It reads items by list, optionally filling each
 * with the linked entity's code and name, and returns the entity ids belonging to a list.
 */
package br.telnerio.commons.domain.regranegocio.entidade;

import br.telnerio.commons.domain.dao.entidade.ListaEntidadeItemDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidadeItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class ListaEntidadeItemRN extends AbstractRegraNegocio<ListaEntidadeItem, ListaEntidadeItemDAO> {

	public ListaEntidadeItemRN() {
		super(new ListaEntidadeItemDAO());
	}

	public ListaEntidadeItemRN(ListaEntidadeItemDAO dao) {
		super(dao);
	}

	public static ListaEntidadeItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ListaEntidadeItemRN.class);
	}

	/** Itens da lista; com populaDadosEntidade, preenche código e nome de cada entidade (a tela os mostra). */
	public List<ListaEntidadeItem> buscarPorIdListaEntidade(Long id, boolean populaDadosEntidade) {
		// With enrichment on, each item costs one EntidadeCommonRN.buscarPorId call, so n items
		// make n extra lookups.
		List<ListaEntidadeItem> itens = getDao().buscarPorIdListaEntidade(id);
		if (populaDadosEntidade) {
			for (ListaEntidadeItem item : itens) {
				Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(item.getIdEntidade());
				// An item whose entity is not found keeps its code and name unset and is still
				// returned.
				if (entidade != null) {
					item.setCodigoEntidade(entidade.getCodigo());
					item.setNomeEntidade(entidade.getNome());
				}
			}
		}
		return itens;
	}

	/** Ids das entidades da lista de entidades informada. */
	public List<Long> buscarIdsEntidades(Long idListaEntidade) {
		return getDao().buscarIdsEntidades(idListaEntidade);
	}
}
