/*
 * Static helpers that open dialogs while documents are imported or built. One asks the user for an
 * operation nature and takes the state from the source invoice, falling back to the session's
 * branch. One maps each source invoice item to the return nature set on the item's own nature,
 * with a cache that lasts for one call. One walks purchase order items and asks for serial numbers
 * for products that track them, aborting the whole run if any dialog is cancelled. The class holds
 * no state and cannot be instantiated.
 */
package br.telnerio.desktop.modulo.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaNaturezaOperacao;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public final class UtilDesktopModulo {

	private UtilDesktopModulo() {
	}

	/**
	 * Pede ao usuário a natureza de operação com que o documento de origem será importado.
	 */
	public static NaturezaOperacao buscarNaturezaOperacao(Sessao sessao, int origem, Long idDocumento, TipoMovimento tipoMovimento) {
		// The state comes first from the source invoice, when an id is given and the invoice is
		// found, then from the session's branch; it stays null when neither gives one.
		String estado = null;
		// A null or zero id skips the invoice lookup entirely.
		if (!Util.longNullOuZero(idDocumento)) {
			NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(idDocumento);
			if (nota != null) {
				estado = nota.getEstado();
			}
		}
		if (estado == null && sessao != null && sessao.getFilial() != null) {
			estado = sessao.getFilial().getEstado();
		}
		JanelaEscolhaNaturezaOperacao janela = new JanelaEscolhaNaturezaOperacao(XorStringDecoderA.decode(""), estado, tipoMovimento, false);
		// The choice is read from the window once setVisible returns; it may be null when nothing
		// was picked.
		janela.setVisible(true);
		return janela.getNaturezaOperacao();
	}

	/**
	 * Para cada item da nota de origem, a natureza de devolução cadastrada na natureza de operação do item,
	 * quando o CFOP dela é do sentido (tipoMovimento) da nota a gerar.
	 */
	public static Map<Long, NaturezaOperacao> buscarListaNaturezaOperacao(Sessao sessao, Long idNotaFiscal, List<NotaFiscalItem> itens, TipoMovimento tipoMovimento) {
		// The result has one entry per item id. The entry is null when the item has no nature,
		// when its nature has no return nature, or when the return nature's CFOP points the other
		// way.
		Map<Long, NaturezaOperacao> mapa = new HashMap<>();
		if (itens == null) {
			return mapa;
		}
		// Keyed by the item's nature id and holding the filtered result, nulls included. Each
		// distinct nature therefore costs at most two lookups per call, however many items share
		// it. containsKey, rather than a null check on get, is what makes cached nulls count as
		// hits.
		Map<Long, NaturezaOperacao> cache = new HashMap<>();
		for (NotaFiscalItem item : itens) {
			NaturezaOperacao devolucao = null;
			Long idNatureza = item.getIdNaturezaOperacao();
			if (!Util.longNullOuZero(idNatureza)) {
				if (!cache.containsKey(idNatureza)) {
					NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(idNatureza);
					NaturezaOperacao encontrada = null;
					if (natureza != null && !Util.longNullOuZero(natureza.getIdNaturezaDevolucao())) {
						encontrada = NaturezaOperacaoRN.getInstance().buscarPorId(natureza.getIdNaturezaDevolucao());
					}
					// With tipoMovimento given, a return nature whose CFOP maps to another
					// movement type is dropped. For example, with ENTRADA requested and a return
					// nature whose code maps elsewhere, the item gets null. A null tipoMovimento
					// keeps any return nature found.
					if (encontrada != null && tipoMovimento != null && !tipoMovimento.equals(TipoMovimento.getTipoMovimentoPorCFOP(encontrada.getCodigo()))) {
						encontrada = null;
					}
					cache.put(idNatureza, encontrada);
				}
				devolucao = cache.get(idNatureza);
			}
			// Items that share an id overwrite each other's entry, the last one winning.
			mapa.put(item.getId(), devolucao);
		}
		return mapa;
	}

	/**
	 * Pede os números de série dos itens dos pedidos de compra cujos produtos os controlam.
	 */
	public static Map<Long, List<String>> getListaNumeroSerieItensPedidoCompra(List<Long> idsPedidoCompra) throws UnicoMensagemUsuarioException {
		Map<Long, List<String>> mapa = new HashMap<>();
		// A null or empty list returns an empty map without a query or a dialog.
		if (Util.listNullOrEmpty(idsPedidoCompra)) {
			return mapa;
		}
		// All items of all the given orders come from one query, and the map is keyed by item id,
		// not by order id.
		for (PedidoCompraItem item : PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idsPedidoCompra.toArray(new Long[0]))) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
			// Items whose product is missing or does not track serial numbers get neither an entry
			// nor a dialog.
			if (produto == null || !produto.isNumeroSerie()) {
				continue;
			}
			JanelaNumeroSerie janela = new JanelaNumeroSerie(TipoMovimento.ENTRADA, item.getIdProduto(), item.getNomeProduto());
			janela.setVisible(true);
			// Cancelling any dialog throws at once, so serials typed for earlier items are
			// discarded and the caller never gets a partial map.
			if (!janela.isOk()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			mapa.put(item.getId(), janela.getListaNumeroSeries());
		}
		return mapa;
	}
}
