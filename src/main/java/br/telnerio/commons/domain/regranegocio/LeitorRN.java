package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.LeitorItemInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Agrupamento dos itens lidos pelo leitor de código de barras: um produto lido de novo, na mesma
 * embalagem, variação e preço, soma a quantidade no item que já está na lista em vez de gerar outro.
 */
public class LeitorRN {

	private static final LeitorRN instance = new LeitorRN();

	public static LeitorRN getInstance() {
		return instance;
	}

	/**
	 * Soma o item lido no item equivalente da lista e devolve esse item; devolve null quando não há
	 * item equivalente, e o item lido deve ser incluído.
	 */
	public Object agruparItens(Object itemLido, List<?> itens) {
		if (itemLido == null || itens == null) {
			return null;
		}
		for (Object item : itens) {
			if (item != itemLido && isMesmoItem(itemLido, item)) {
				setQuantidade(item, getQuantidade(item).add(getQuantidade(itemLido)));
				return item;
			}
		}
		return null;
	}

	/** Item ja presente na lista, não cancelado (mesmo produto, embalagem, variacoes e preco) em que o item lido pode ser agrupado, ou null. */
	public DavItem buscaItemParaAgrupar(DavItem itemLido, List<DavItem> itens) {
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
		if (lido.getClass() != item.getClass() || getIdProduto(lido) == null || !getIdProduto(lido).equals(getIdProduto(item))
				|| item instanceof AbstractDavItem && ((AbstractDavItem<?>) item).isCancelado()) {
			return false;
		}
		if (lido instanceof LeitorItemInterface) {
			LeitorItemInterface a = (LeitorItemInterface) lido;
			LeitorItemInterface b = (LeitorItemInterface) item;
			if (!Objects.equals(a.getIdEmbalagem(), b.getIdEmbalagem()) || !Objects.equals(a.getVariacoes(), b.getVariacoes())) {
				return false;
			}
		}
		BigDecimal precoLido = getPreco(lido);
		BigDecimal preco = getPreco(item);
		return precoLido == null || preco == null || precoLido.compareTo(preco) == 0;
	}

	private Long getIdProduto(Object item) {
		if (item instanceof NotaFiscalItem) {
			return ((NotaFiscalItem) item).getIdProduto();
		}
		if (item instanceof AbstractDavItem) {
			return ((AbstractDavItem<?>) item).getIdproduto();
		}
		return null;
	}

	private BigDecimal getPreco(Object item) {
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
		return quantidade == null ? BigDecimal.ZERO : quantidade;
	}

	private void setQuantidade(Object item, BigDecimal quantidade) {
		if (item instanceof NotaFiscalItem) {
			((NotaFiscalItem) item).setQuantidade(quantidade);
		} else if (item instanceof AbstractDavItem) {
			((AbstractDavItem<?>) item).setQuantidade(quantidade);
		}
	}
}
