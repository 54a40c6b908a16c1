/*
 * Keeps an order-billing item and its lots in step: every insert, update and delete of the item
 * also rewrites or removes its lots, which are stored through DavItemLoteCommonRN under the item
 * id. Lots are never updated in place; they are deleted and inserted again.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.OrcamentoFaturamentoItemCommonDAO;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;

import java.util.List;

public class OrcamentoFaturamentoItemCommonRN extends AbstractRegraNegocio<OrcamentoFaturamentoItem, OrcamentoFaturamentoItemCommonDAO> {

	public OrcamentoFaturamentoItemCommonRN() {
		super(new OrcamentoFaturamentoItemCommonDAO());
	}

	public OrcamentoFaturamentoItemCommonRN(OrcamentoFaturamentoItemCommonDAO dao) {
		super(dao);
	}

	public static OrcamentoFaturamentoItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemCommonRN.class);
	}

	/** Lotes do item gravados com ele, como no item de DAV. */
	@Override
	public Long incluir(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = super.incluir(item, sessao);
		gravarLotes(sessao, item, id);
		return id;
	}

	@Override
	public void alterar(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Old lots are removed before the item changes, and the current list is written afterwards
		// under the item's own id.
		excluirLotes(sessao, item.getId());
		super.alterar(item, sessao);
		gravarLotes(sessao, item, item.getId());
	}

	@Override
	public void excluir(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The lots go first, before the item they belong to is deleted.
		excluirLotes(sessao, item.getId());
		super.excluir(item, sessao);
	}

	public void excluirLotes(Sessao sessao, Long idItem) {
		DavItemLoteCommonRN.getInstance().exluirPorIdDavItem(sessao, idItem);
	}

	public void gravarLotes(Sessao sessao, OrcamentoFaturamentoItem item, Long idItem) throws UnicoMensagemUsuarioException {
		// Clearing the ids makes every lot an insert; getLotes must not be null.
		item.getLotes().forEach(lote -> lote.setId(null));
		DavItemLoteCommonRN.getInstance().gravarLotes(sessao, item.getLotes(), idItem);
	}

	public List<OrcamentoFaturamentoItem> buscarListaPorIdFaturamento(Long codigoDocumentoFaturamento) {
		return getDao().buscarListaPorIdFaturamento(codigoDocumentoFaturamento);
	}
}
