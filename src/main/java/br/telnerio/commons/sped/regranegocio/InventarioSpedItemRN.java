/*
 * Business rules for SPED inventory items, mostly delegating queries and deletions to
 * InventarioSpedItemDAO. InventarioSpedRN.gravar calls excluirItensPorId and incluirItens to
 * replace an inventory's items. One instance is fetched lazily from PoolRegraNegocio and cached.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSpedItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.InventarioSpedItemDAO;

import java.util.List;
import java.util.Map;

public class InventarioSpedItemRN extends AbstractRegraNegocio<InventarioSpedItem, InventarioSpedItemDAO> {

	private static InventarioSpedItemRN instance;

	public InventarioSpedItemRN() {
		super(new InventarioSpedItemDAO());
	}

	public static InventarioSpedItemRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(InventarioSpedItemRN.class);
		}
		return instance;
	}

	public List<InventarioSpedItem> buscaLista(Long idInventario) {
		return getDao().buscaLista(idInventario);
	}

	/**
	 * Sets each item's inventory id before inserting it, one insert per item. An empty list
	 * inserts nothing and a null list throws NullPointerException. If an insert fails, items
	 * already inserted by this loop are not removed here.
	 */
	public void incluirItens(Long id, List<InventarioSpedItem> itens, Sessao sessao) throws UnicoMensagemUsuarioException {
		for (InventarioSpedItem item : itens) {
			item.setIdInventario(id);
			incluir(item, sessao);
		}
	}

	public void excluirItensPorId(Long idInventario, Sessao sessao) {
		getDao().excluirItensPorId(idInventario, sessao);
	}

	/**
	 * Returns a map keyed by Long for the given inventory, built entirely by the DAO.
	 */
	public Map<Long, String> buscaListaIdProdutos(Long idInventario) {
		return getDao().buscaListaIdProdutos(idInventario);
	}

	public Map<Long, MapResultSet> buscaTributacaoProdutos(Long idInventario) {
		return getDao().buscaTributacaoProdutos(idInventario);
	}

}
