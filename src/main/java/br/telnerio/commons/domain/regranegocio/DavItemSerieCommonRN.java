/*
 * Business rules for serial numbers attached to DAV items, backed by DavItemSerieCommonDAO.
 * Besides lookups and deletes by item id, it checks whether a serial is still held by an open DAV.
 * That check walks from the serial to the DavItem to the Dav through the other rule classes. It
 * also replaces an item's whole serial list in one call.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DavItemSerieCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

import java.util.List;
import java.util.Objects;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class DavItemSerieCommonRN extends AbstractRegraNegocio<DavItemSerie, DavItemSerieCommonDAO> {

	public DavItemSerieCommonRN() {
		super(new DavItemSerieCommonDAO());
	}

	public DavItemSerieCommonRN(DavItemSerieCommonDAO dao) {
		super(dao);
	}

	public static DavItemSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemSerieCommonRN.class);
	}

	public String buscarNumerosSerieParaImpressao(Long valor1, String valor2) {
		return getDao().buscarNumerosSerieParaImpressao(valor1, valor2);
	}

	public List<DavItemSerie> buscarListaPorIdDavItem(Long id) {
		return getDao().buscarListaPorIdDavItem(id);
	}

	public void excluirListaPorIdDavItem(Sessao sessao, Long id) {
		getDao().excluirListaPorIdDavItem(sessao, id);
	}

	/**
	 * Each stored record of this serial is resolved to its item. The DAV is loaded only when the
	 * item belongs to the same product. The first DAV in one of the five listed statuses raises
	 * the error. For example, a serial on product 10 in a FECHADO DAV blocks product 10, but the
	 * same serial on product 11 is ignored. Missing items, missing DAVs and null statuses are
	 * skipped.
	 */
	public void verificarSeExisteDAVComNumeroSerieEmAberto(Long idProduto, String numeroSerie) throws UnicoMensagemUsuarioException {
		// o DAV em aberto é o que ainda reserva o produto, como na previsão de venda (DavItemCommonDAO.buscaPrevisaoVendaPorProduto)
		for (DavItemSerie serie : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie))) {
			DavItem item = DavItemCommonRN.getInstance().buscarPorId(serie.getIdDavItem());
			Dav dav = item == null || !Objects.equals(idProduto, item.getIdproduto()) ? null : DavCommonRN.getInstance().buscarPorId(item.getIddav());
			if (dav != null && dav.getStatus() != null && dav.getStatus().in(StatusDAV.ABERTO, StatusDAV.FECHADO, StatusDAV.AGUARDANDO_PAGAMENTO,
					StatusDAV.AGUARDANDO_FATURAMENTO, StatusDAV.PARCIAL)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroSerie);
			}
		}
	}

	/**
	 * Replace semantics: all serials of the item are deleted first, so a null list leaves the item
	 * with none. Each entry then gets the item id and a cleared id, so incluir adds it as a new
	 * record.
	 */
	public void gravarListaPorIdDavItem(Sessao sessao, Long idDavItem, List<DavItemSerie> lista) throws UnicoMensagemUsuarioException {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDavItem));
		if (lista == null) {
			return;
		}
		for (DavItemSerie objeto : lista) {
			objeto.setIdDavItem(idDavItem);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
