/*
 * Business rules for SINTEGRA inventory items. Items are written under one inventory id, and read
 * back or deleted by an equality condition on that id, through the DAO given to the superclass.
 * getInstance stores what PoolRegraNegocio returns for this class, so callers share one instance
 * after the first call.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegraItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.InventarioSintegraItemDAO;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class InventarioSintegraItemRN extends AbstractRegraNegocio<InventarioSintegraItem, InventarioSintegraItemDAO> {

	private static InventarioSintegraItemRN instance;

	public InventarioSintegraItemRN() {
		super(new InventarioSintegraItemDAO());
	}

	public static InventarioSintegraItemRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(InventarioSintegraItemRN.class);
		}
		return instance;
	}

	/**
	 * Clears each item's id before incluir, so every element is inserted as a new row tied to
	 * idInventario. A null list does nothing. The first incluir that throws ends the loop, so
	 * later items are not attempted.
	 */
	public void incluirItens(Long idInventario, List<InventarioSintegraItem> itens, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (itens == null) {
			return;
		}
		for (InventarioSintegraItem item : itens) {
			item.setId(null);
			item.setIdInventarioSintegra(idInventario);
			incluir(item, sessao);
		}
	}

	public void excluirItensPorId(Long idInventario, Sessao sessao) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
	}

	/** Itens do inventario do SINTEGRA. */
	public List<InventarioSintegraItem> buscaLista(Long idInventario) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
	}

	/** Ids dos produtos do inventario do SINTEGRA. */
	public List<Long> buscaListaIdProdutos(Long idInventario) {
		// Takes getIdItem of each item from buscaLista, in the order the DAO returns them.
		// Duplicate and null ids are kept as they come.
		List<Long> ids = new ArrayList<>();
		for (InventarioSintegraItem item : buscaLista(idInventario)) {
			ids.add(item.getIdItem());
		}
		return ids;
	}
}
