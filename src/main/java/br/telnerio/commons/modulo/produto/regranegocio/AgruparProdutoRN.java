/*
 * Merges the items of a document that refer to the same product, for both invoice items and DAV or
 * sales items. It builds a text key from the fields that must match and keeps the first item of
 * each key in a LinkedHashMap. Later items with the same key are added into that first item, which
 * is mutated in place, and are left out of the result. Items that cannot be grouped pass through
 * at their position, and both paths share the chave and somar helpers.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Junta em um só item os itens de um documento que trazem o mesmo produto (mesma embalagem, variação e kit),
 * somando quantidades (também a tributável) e valores. A ordem dos itens é a da primeira aparição de cada produto.
 */
public class AgruparProdutoRN extends AbstractRegraNegocioSimplificada {

	public static AgruparProdutoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AgruparProdutoRN.class);
	}

	/**
	 * @param agruparPrecosDiferentes junta também os itens do mesmo produto com preços unitários diferentes; o preço
	 *            unitário do item agrupado passa a ser o total dividido pela quantidade.
	 */
	public List<NotaFiscalItem> agrupaProdutosNotaFiscalItem(List<NotaFiscalItem> itens, boolean agruparPrecosDiferentes) {
		// Null, empty and one-item lists come back as the same list object. Otherwise a new list
		// is returned whose kept items are the caller's own objects with their values altered.
		if (Util.listNullOrEmpty(itens) || (itens.size() == 1)) {
			return itens;
		}
		final Map<String, NotaFiscalItem> agrupados = new LinkedHashMap<>();
		final List<NotaFiscalItem> resultado = new ArrayList<>(itens.size());
		for (NotaFiscalItem item : itens) {
			// Items without a product are never merged and keep their place.
			if (item.getIdProduto() == null) {
				resultado.add(item);
				continue;
			}
			// Here the CFOP is part of the key. With agruparPrecosDiferentes the price enters the
			// key as null, so only the other fields must match. Without it, prices 5.00 and 5.0
			// still share a key because chave strips trailing zeros.
			final String chave = chave(item.getIdProduto(), item.getIdEmbalagem(), item.getVariacao(), item.getIdCfop(), item.getIdProdutoKit(), item.getTipoKit(),
					agruparPrecosDiferentes ? null : item.getPrecoUnitario());
			final NotaFiscalItem existente = agrupados.get(chave);
			if (existente == null) {
				agrupados.put(chave, item);
				resultado.add(item);
				continue;
			}
			// Null amounts count as absent: somar keeps the other side, so null plus 3 gives 3,
			// and null plus null stays null.
			existente.setQuantidade(somar(existente.getQuantidade(), item.getQuantidade()));
			existente.setQuantidadeTributavel(somar(existente.getQuantidadeTributavel(), item.getQuantidadeTributavel()));
			existente.setTotal(somar(existente.getTotal(), item.getTotal()));
			existente.setDesconto(somar(existente.getDesconto(), item.getDesconto()));
			existente.setDescontoSubtotal(somar(existente.getDescontoSubtotal(), item.getDescontoSubtotal()));
			existente.setFrete(somar(existente.getFrete(), item.getFrete()));
			existente.setOutrasDespesas(somar(existente.getOutrasDespesas(), item.getOutrasDespesas()));
			existente.setSeguro(somar(existente.getSeguro(), item.getSeguro()));
			if (!Util.listNullOrEmpty(item.getLotes())) {
				// A new list is built instead of appending to the kept item's list, so that
				// original list object is left unchanged.
				final List<NotaFiscalItemLote> lotes = existente.getLotes() == null ? new ArrayList<>() : new ArrayList<>(existente.getLotes());
				lotes.addAll(item.getLotes());
				existente.setLotes(lotes);
			}
			if (!Util.mapNullOrEmpty(item.getVariacoes())) {
				existente.setVariacoes(VariacaoCommonRN.getInstance().agruparVariacoes(
						existente.getVariacoes() == null ? new HashMap<>() : new HashMap<>(existente.getVariacoes()), item.getVariacoes()));
			}
			if (!Util.listNullOrEmpty(item.getListaNumeroSeries())) {
				final List<String> series = existente.getListaNumeroSeries() == null ? new ArrayList<>() : new ArrayList<>(existente.getListaNumeroSeries());
				series.addAll(item.getListaNumeroSeries());
				existente.setListaNumeroSeries(series);
			}
			if (agruparPrecosDiferentes && !Objects.equals(existente.getPrecoUnitario(), item.getPrecoUnitario())
					&& !Util.bigDecimalNullOrZero(existente.getQuantidade()) && (existente.getTotal() != null)) {
				// Example: 2 units totalling 20.00 plus 1 unit totalling 13.00 give a total of
				// 33.00 over a quantity of 3, which yields 11.0000000000 at scale 10 with
				// HALF_EVEN. This is skipped when the prices are equal, the quantity is zero or
				// null, or the total is null.
				existente.setPrecoUnitario(existente.getTotal().divide(existente.getQuantidade(), 10, RoundingMode.HALF_EVEN));
			}
		}
		return resultado;
	}

	public <T extends AbstractDavItem<?>> List<T> agrupaProdutosDav(List<T> itens) {
		return agrupaItensDav(itens);
	}

	public <T extends AbstractFaturamentoItem> List<T> agrupaProdutosVendas(List<T> itens) {
		// Both public entry points share agrupaItensDav, which compiles only because
		// AbstractFaturamentoItem is a subtype of AbstractDavItem.
		return agrupaItensDav(itens);
	}

	private <T extends AbstractDavItem<?>> List<T> agrupaItensDav(List<T> itens) {
		if (Util.listNullOrEmpty(itens) || (itens.size() == 1)) {
			return itens;
		}
		final Map<String, T> agrupados = new LinkedHashMap<>();
		// An identity map from each kit parent object to its key, so a component finds the key of
		// its own parent object and not of an equal-looking one.
		final Map<Object, String> chavesKitPai = new IdentityHashMap<>();
		final List<T> resultado = new ArrayList<>(itens.size());
		for (T item : itens) {
			// itens cancelados, sem produto ou com número de série seguem como estão
			if (item.isCancelado() || (item.getIdproduto() == null) || !Util.stringNullOrEmpty(item.getNumeroSerie()) || item.isPossuiNumeroSerie()) {
				resultado.add(item);
				continue;
			}
			// o componente segue o kit pai com que este se juntou (DavRN.gravar liga os dois por getItemKitPai)
			final String chaveKitPai = chavesKitPai.get(item.getItemKitPai());
			// When the component's parent was merged into an earlier parent, the component is
			// repointed to the surviving parent. That parent's key also goes into the component's
			// key, so components of different kits stay apart.
			if (chaveKitPai != null) {
				((AbstractDavItem) item).setItemKitPai(agrupados.get(chaveKitPai));
			}
			// Unlike the invoice path, price, brinde and the parent-kit key are always in the key,
			// so items with different prices are never merged here. Variations are compared as a
			// string.
			final String chave = chave(item.getIdproduto(), item.getIdEmbalagem(), item.getVariacoes(), item.getIdProdutoKit(), item.getTipoKit(),
					item.getPreco(), item.getBrinde(), chaveKitPai);
			// The parent is recorded before the merge check, so a parent that is merged away still
			// maps its components to the surviving parent's key.
			if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				chavesKitPai.put(item, chave);
			}
			final T existente = agrupados.get(chave);
			if (existente == null) {
				agrupados.put(chave, item);
				resultado.add(item);
				continue;
			}
			existente.setQuantidade(somar(existente.getQuantidade(), item.getQuantidade()));
			// Taxable quantity is summed only for sales items.
			if (existente instanceof AbstractFaturamentoItem) {
				((AbstractFaturamentoItem) existente).setQuantidadeTributavel(somar(((AbstractFaturamentoItem) existente).getQuantidadeTributavel(), ((AbstractFaturamentoItem) item).getQuantidadeTributavel()));
			}
			existente.setTotal(somar(existente.getTotal(), item.getTotal()));
			existente.setDesconto(somar(existente.getDesconto(), item.getDesconto()));
			existente.setAcrescimo(somar(existente.getAcrescimo(), item.getAcrescimo()));
			existente.setValorFlex(somar(existente.getValorFlex(), item.getValorFlex()));
			existente.setDescontoSubTotal(somar(existente.getDescontoSubTotal(), item.getDescontoSubTotal()));
			existente.setAcrescimoSubTotal(somar(existente.getAcrescimoSubTotal(), item.getAcrescimoSubTotal()));
			if (!Util.listNullOrEmpty(item.getLotes())) {
				// The lots are copied into a new list before appending, so the kept item's
				// original list object is not modified.
				final List<DavItemLote> lotes = new ArrayList<>(existente.getLotes());
				lotes.addAll(item.getLotes());
				existente.setLotes(lotes);
			}
			if (!Util.stringNullOrEmpty(item.getVariacoes())) {
				existente.setVariacoes(VariacaoCommonRN.getInstance().agruparVariacoes(existente.getVariacoes(), item.getVariacoes()));
			}
		}
		return resultado;
	}

	/**
	 * Appends each part's text followed by '|', with nulls written as "null". BigDecimals are
	 * normalised first, so (10, null, 5.00) gives "10|null|5|", the same key as with 5.0.
	 */
	private static String chave(Object... partes) {
		final StringBuilder chave = new StringBuilder();
		for (Object parte : partes) {
			if (parte instanceof BigDecimal) {
				parte = ((BigDecimal) parte).stripTrailingZeros().toPlainString();
			}
			chave.append(parte).append('|');
		}
		return chave.toString();
	}

	/**
	 * Null-tolerant addition: it returns the non-null side unchanged, and returns null only when
	 * both sides are null.
	 */
	private static BigDecimal somar(BigDecimal a, BigDecimal b) {
		if (a == null) {
			return b;
		}
		return (b == null) ? a : a.add(b);
	}
}
