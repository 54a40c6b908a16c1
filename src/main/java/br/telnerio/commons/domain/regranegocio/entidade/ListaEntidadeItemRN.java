package br.telnerio.commons.domain.regranegocio.entidade;

import br.telnerio.commons.domain.dao.entidade.ListaEntidadeItemDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidadeItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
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

	public List<ListaEntidadeItem> buscarPorIdListaEntidade(Long id, boolean valor2) {
		return getDao().buscarPorIdListaEntidade(id, valor2);
	}

	/** Ids das entidades da lista de entidades informada. */
	public List<Long> buscarIdsEntidades(Long idListaEntidade) {
		return getDao().buscarIdsEntidades(idListaEntidade);
	}
}
