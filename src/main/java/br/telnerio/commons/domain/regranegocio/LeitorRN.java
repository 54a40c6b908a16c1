/*
 * Merges a newly read barcode item into an equivalent line already in a list of DAV or nota fiscal
 * items, or simply finds that line. Both public methods rely on isMesmoItem, which compares class,
 * product id, kit type, packaging, variation keys and price. It rejects cancelled lines and any
 * item with serial numbers. A merge adds quantity, discount, flex value, taxable quantity, lots
 * and per-variation counts into the existing line and returns that line. A null result tells the
 * caller to append the read item as a new line.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.LeitorItemInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Agrupamento dos itens lidos pelo leitor de código de barras: um produto lido de novo, na mesma
 * embalagem, variação, tipo de kit e preço, soma a quantidade (e as quantidades por variação, a quantidade tributável, os lotes, o flex e o
 * desconto) no item que já está na lista em vez de gerar outro; itens com número de série não se agrupam.
 */
public class LeitorRN {

	/**
	 * The singleton is created when the class loads, and the class has no other fields, so one
	 * instance serves every caller.
	 */
	private static final LeitorRN instance = new LeitorRN();

	public static LeitorRN getInstance() {
		return instance;
	}

	/**
	 * Soma o item lido no item equivalente da lista e devolve esse item; devolve null quando não há
	 * item equivalente, e o item lido deve ser incluído.
	 */
	public Object agruparItens(Object itemLido, List<?> itens) {
		// Null input is reported the same way as finding no match.
		if (itemLido == null || itens == null) {
			return null;
		}
		for (Object item : itens) {
			// The identity check skips the read item itself when it is already in the list, so it
			// is never merged into itself. The first matching line wins.
			if (item != itemLido && isMesmoItem(itemLido, item)) {
				// getQuantidade reads null as zero. For example, 2 read onto a line of 3 gives 5,
				// and 2 read onto a line with a null quantity gives 2.
				setQuantidade(item, getQuantidade(item).add(getQuantidade(itemLido)));
				if (item instanceof AbstractDavItem) {
					AbstractDavItem<?> linha = (AbstractDavItem<?>) item, lido = (AbstractDavItem<?>) itemLido;
					// Discount and flex are added with no null check, so both items must carry
					// non-null values here.
					linha.setDesconto(linha.getDesconto().add(lido.getDesconto()));
					linha.setValorFlex(linha.getValorFlex().add(lido.getValorFlex()));
					// The read item can be cast because isMesmoItem required both items to have
					// the same class. Taxable quantity is added only when both sides have one;
					// otherwise the line keeps its own value.
					if (item instanceof AbstractFaturamentoItem && ((AbstractFaturamentoItem) item).getQuantidadeTributavel() != null
							&& ((AbstractFaturamentoItem) itemLido).getQuantidadeTributavel() != null) {
						((AbstractFaturamentoItem) item).setQuantidadeTributavel(((AbstractFaturamentoItem) item).getQuantidadeTributavel().add(((AbstractFaturamentoItem) itemLido).getQuantidadeTributavel()));
					}
					if (!lido.getLotes().isEmpty()) {
						// The read item's lots are copied and added after the line's existing
						// lots, and the combined list is set back on the line.
						List<DavItemLote> lotes = new ArrayList<>(linha.getLotes());
						lotes.addAll(lido.getLotes());
						linha.setLotes(lotes);
					}
				} else if (item instanceof NotaFiscalItem) {
					NotaFiscalItem linha = (NotaFiscalItem) item, lido = (NotaFiscalItem) itemLido;
					linha.setDesconto(linha.getDesconto().add(lido.getDesconto()));
					if (linha.getQuantidadeTributavel() != null && lido.getQuantidadeTributavel() != null) {
						linha.setQuantidadeTributavel(linha.getQuantidadeTributavel().add(lido.getQuantidadeTributavel()));
					}
					// Unlike the DAV branch, this branch accepts a null lot list on either side
					// and starts an empty list for the line when needed.
					if (lido.getLotes() != null && !lido.getLotes().isEmpty()) {
						List<NotaFiscalItemLote> lotes = linha.getLotes() == null ? new ArrayList<>() : new ArrayList<>(linha.getLotes());
						lotes.addAll(lido.getLotes());
						linha.setLotes(lotes);
					}
				}
				// Variation counts are merged only when the read item has some. The result is
				// stored in the form the line already uses, text or map.
				Map<Integer, Integer> variacoesLidas = getVariacoes(itemLido);
				if (!variacoesLidas.isEmpty()) {
					Map<Integer, Integer> variacoes = VariacaoCommonRN.getInstance().agruparVariacoes(getVariacoes(item), variacoesLidas);
					((LeitorItemInterface) item).setVariacoesLeitor(((LeitorItemInterface) item).getVariacoesLeitor() instanceof String ? VariacaoCommonRN.getInstance().mapToString(variacoes) : variacoes);
				}
				// Returning the line tells the caller that the read item has been absorbed and
				// must not be added.
				return item;
			}
		}
		// No equivalent line was found, so null means the read item goes in as a new line.
		return null;
	}

	/** Item ja presente na lista, não cancelado e sem número de série (mesmo produto, tipo de kit, embalagem, variacoes e preco) em que o item lido pode ser agrupado, ou null. */
	public DavItem buscaItemParaAgrupar(DavItem itemLido, List<DavItem> itens) {
		// Uses the same matching as agruparItens but changes nothing, leaving any merge to the
		// caller.
		if (itemLido == null || itens == null) {
			return null;
		}
		for (DavItem item : itens) {
			if (item != itemLido && isMesmoItem(itemLido, item)) {
				return item;
			}
		}
		return null;
	}

	private boolean isMesmoItem(Object lido, Object item) {
		// Rejects items of different classes, a read item with no product id, different products,
		// a cancelled DAV line, and serial-numbered items on either side.
		if (lido.getClass() != item.getClass() || getIdProduto(lido) == null || !getIdProduto(lido).equals(getIdProduto(item))
				|| item instanceof AbstractDavItem && ((AbstractDavItem<?>) item).isCancelado() || temNumeroSerie(lido) || temNumeroSerie(item)) {
			return false;
		}
		// Only items that implement LeitorItemInterface are also checked for kit type, packaging
		// id and variation keys. Only the key sets must be equal, not the counts.
		if (lido instanceof LeitorItemInterface) {
			LeitorItemInterface a = (LeitorItemInterface) lido;
			LeitorItemInterface b = (LeitorItemInterface) item;
			if (a.getTipoKit() != b.getTipoKit() || !Objects.equals(a.getIdEmbalagem(), b.getIdEmbalagem()) || !getVariacoes(lido).keySet().equals(getVariacoes(item).keySet())) {
				return false;
			}
		}
		BigDecimal precoLido = getPreco(lido);
		BigDecimal preco = getPreco(item);
		// A missing price on either side counts as a match. Otherwise compareTo is used, so 10.0
		// and 10.00 are equal even though BigDecimal.equals would treat them as different.
		return precoLido == null || preco == null || precoLido.compareTo(preco) == 0;
	}

	/** Quantidades por variacao do item (o texto do DAV ou o mapa da nota), numa copia que pode ser somada. */
	private Map<Integer, Integer> getVariacoes(Object item) {
		// Items outside LeitorItemInterface have no variations and give an empty map.
		Object variacoes = item instanceof LeitorItemInterface ? ((LeitorItemInterface) item).getVariacoesLeitor() : null;
		if (variacoes instanceof String) {
			return VariacaoCommonRN.getInstance().stringToMap((String) variacoes);
		}
		// A new HashMap is always returned, so callers can change it without touching the item's
		// own map.
		return variacoes == null ? new HashMap<>() : new HashMap<>((Map<Integer, Integer>) variacoes);
	}

	/** Item com números de série: cada leitura fica na sua linha, com a sua lista de séries. */
	private boolean temNumeroSerie(Object item) {
		// DAV items answer from their own flag, while nota fiscal items count as serial-numbered
		// only when their serial list is non-null and non-empty.
		if (item instanceof AbstractDavItem) {
			return ((AbstractDavItem<?>) item).isPossuiNumeroSerie();
		}
		return item instanceof NotaFiscalItem && ((NotaFiscalItem) item).getListaNumeroSeries() != null && !((NotaFiscalItem) item).getListaNumeroSeries().isEmpty();
	}

	private Long getIdProduto(Object item) {
		// Returns null for types other than NotaFiscalItem and AbstractDavItem, and isMesmoItem
		// then rejects the read item.
		if (item instanceof NotaFiscalItem) {
			return ((NotaFiscalItem) item).getIdProduto();
		}
		if (item instanceof AbstractDavItem) {
			return ((AbstractDavItem<?>) item).getIdproduto();
		}
		return null;
	}

	private BigDecimal getPreco(Object item) {
		// Returns null for unhandled types, which isMesmoItem treats as a price match.
		if (item instanceof NotaFiscalItem) {
			return ((NotaFiscalItem) item).getPrecoUnitario();
		}
		if (item instanceof AbstractDavItem) {
			return ((AbstractDavItem<?>) item).getPreco();
		}
		return null;
	}

	private BigDecimal getQuantidade(Object item) {
		BigDecimal quantidade = null;
		if (item instanceof NotaFiscalItem) {
			quantidade = ((NotaFiscalItem) item).getQuantidade();
		} else if (item instanceof AbstractDavItem) {
			quantidade = ((AbstractDavItem<?>) item).getQuantidade();
		}
		// Null becomes zero so that the addition in agruparItens never gets a null operand.
		return quantidade == null ? BigDecimal.ZERO : quantidade;
	}

	private void setQuantidade(Object item, BigDecimal quantidade) {
		// Types other than these two are left unchanged.
		if (item instanceof NotaFiscalItem) {
			((NotaFiscalItem) item).setQuantidade(quantidade);
		} else if (item instanceof AbstractDavItem) {
			((AbstractDavItem<?>) item).setQuantidade(quantidade);
		}
	}
}
