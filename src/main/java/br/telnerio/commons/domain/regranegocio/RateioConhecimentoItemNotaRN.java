/*
 * Keeps the RateioConhecimentoItemNota rows that split six values of a conhecimento across the
 * items of the entry notas fiscais linked to it, and copies their totals onto those items. Every
 * public entry point follows the same order. It first collects the item ids from the rows about to
 * be dropped, then deletes those rows. Next, ratear writes the new rows and returns their item
 * ids. Finally atualizarItensCusto re-sums every row per item, saves the item and triggers the
 * cost update. LinkedHashSet keeps each affected item once, in first-seen order, and one
 * CacheLocal per call is shared by all ratear runs of that call.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RateioConhecimentoItemNotaDAO;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.RateioConhecimentoItemNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class RateioConhecimentoItemNotaRN extends AbstractRegraNegocio<RateioConhecimentoItemNota, RateioConhecimentoItemNotaDAO> {

	public RateioConhecimentoItemNotaRN() {
		super(new RateioConhecimentoItemNotaDAO());
	}

	public RateioConhecimentoItemNotaRN(RateioConhecimentoItemNotaDAO dao) {
		super(dao);
	}

	public static RateioConhecimentoItemNotaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RateioConhecimentoItemNotaRN.class);
	}

	/** Exclui os rateios do conhecimento (excluido): os itens que os recebiam tem os valores e o custo recalculados. */
	public void excluirConhecimento(Sessao sessao, NotaFiscal nota) throws UnicoMensagemUsuarioException {
		// The ids have to be read before the rows are deleted. Otherwise the items that lost this
		// conhecimento would never be recalculated and would keep its old values.
		Set<Long> idsItens = new LinkedHashSet<>();
		for (RateioConhecimentoItemNota rateio : getDao().buscarListaPorIdConhecimento(nota.getId())) {
			idsItens.add(rateio.getIdNotaFiscalItem());
		}
		getDao().excluirConhecimento(sessao, nota);
		// A null list means every item is reloaded from the database and handed to the cost
		// update.
		atualizarItensCusto(sessao, idsItens, null);
	}

	/** Exclui os rateios de conhecimento recebidos pelos itens da nota fiscal (o rateio guarda o item, nao a nota). */
	public void excluirRateiosAoAlterarNotaFiscal(Sessao sessao, Long id) {
		// This only deletes rows and recalculates no item; alterarNotaFiscal calls it and then
		// re-rates the linked conhecimentos itself.
		List<Long> idsItens = new ArrayList<>();
		for (NotaFiscalItem item : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
			idsItens.add(item.getId());
		}
		// A nota with no items returns here, so no delete is issued with an empty CONTIDO_EM list.
		if (idsItens.isEmpty()) {
			return;
		}
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItens.toArray()));
	}

	/** Rateia um conhecimento de entrada recém-incluído entre os itens das notas que ele transporta e atualiza o custo desses itens. */
	public void incluirConhecimento(Sessao sessao, NotaFiscal conhecimento, List<ConhecimentoEntradaNota> notas) throws UnicoMensagemUsuarioException {
		CacheLocal cache = new CacheLocal();
		Set<Long> idsItens = new LinkedHashSet<>(ratear(sessao, conhecimento, notas, cache));
		atualizarItensCusto(sessao, idsItens, null);
	}

	/** Refaz o rateio de um conhecimento alterado: os itens que saíram do rateio e os que entraram têm o custo recalculado. */
	public void alterarConhecimento(Sessao sessao, NotaFiscal conhecimento, List<ConhecimentoEntradaNota> notas) throws UnicoMensagemUsuarioException {
		CacheLocal cache = new CacheLocal();
		Set<Long> idsItens = new LinkedHashSet<>();
		// The old and new item sets are merged, so an item that dropped out of the rateio is
		// recalculated and loses this conhecimento's share.
		for (RateioConhecimentoItemNota rateio : getDao().buscarListaPorIdConhecimento(conhecimento.getId())) {
			idsItens.add(rateio.getIdNotaFiscalItem());
		}
		getDao().excluirConhecimento(sessao, conhecimento);
		idsItens.addAll(ratear(sessao, conhecimento, notas, cache));
		atualizarItensCusto(sessao, idsItens, null);
	}

	/**
	 * A nota de entrada foi alterada (seus itens foram regravados): os conhecimentos que a transportam são rateados de novo
	 * e os itens informados recebem os valores de conhecimento que lhes cabem.
	 */
	public void alterarNotaFiscal(Sessao sessao, Long idNotaFiscal, List<NotaFiscalItem> notaFiscalItens) throws UnicoMensagemUsuarioException {
		// The links are read first; the deletion below touches only rateio rows, not the links.
		List<ConhecimentoEntradaNota> vinculos = ConhecimentoEntradaNotaRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);
		excluirRateiosAoAlterarNotaFiscal(sessao, idNotaFiscal);
		if (Util.listNullOrEmpty(vinculos)) {
			return;
		}
		CacheLocal cache = new CacheLocal();
		Set<Long> idsItens = new LinkedHashSet<>();
		// A conhecimento linked to this nota more than once is re-rated only once.
		Set<Long> idsConhecimentos = new LinkedHashSet<>();
		for (ConhecimentoEntradaNota vinculo : vinculos) {
			idsConhecimentos.add(vinculo.getIdConhecimentoEntrada());
		}
		for (Long idConhecimento : idsConhecimentos) {
			NotaFiscal conhecimento = NotaFiscalCommonRN.getInstance().buscarPorId(idConhecimento);
			if (conhecimento == null) {
				continue;
			}
			// These rows can belong to items of other notas carried by the same conhecimento;
			// those items are recalculated too.
			for (RateioConhecimentoItemNota rateio : getDao().buscarListaPorIdConhecimento(idConhecimento)) {
				idsItens.add(rateio.getIdNotaFiscalItem());
			}
			getDao().excluirConhecimento(sessao, conhecimento);
			// All notas linked to the conhecimento are re-read, not just the altered one, because
			// each item's share depends on the base summed over every linked nota.
			idsItens.addAll(ratear(sessao, conhecimento, ConhecimentoEntradaNotaRN.getInstance().buscarListaPorIdConhecimento(idConhecimento), cache));
		}
		atualizarItensCusto(sessao, idsItens, notaFiscalItens);
	}

	/** Grava o rateio dos valores do conhecimento entre os itens das notas de entrada que consideram custo; devolve os itens rateados. */
	private List<Long> ratear(Sessao sessao, NotaFiscal conhecimento, List<ConhecimentoEntradaNota> notas, CacheLocal cache) throws UnicoMensagemUsuarioException {
		List<Long> idsItens = new ArrayList<>();
		// A null conhecimento or an empty link list writes nothing and returns an empty list.
		if (conhecimento == null || Util.listNullOrEmpty(notas)) {
			return idsItens;
		}
		List<NotaFiscalItem> itensRateio = new ArrayList<>();
		for (ConhecimentoEntradaNota conhecimentoNota : notas) {
			NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(conhecimentoNota.getIdNotaFiscal());
			// Missing notas and notas that are not entry notas contribute no items.
			if (notaFiscal == null || !notaFiscal.isNotaEntrada()) {
				continue;
			}
			for (NotaFiscalItem item : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId())) {
				// Items whose CFOP has no natureza de operacao in the cache are skipped, as are
				// those whose natureza does not consider average cost.
				if (cache.getNaturezaOperacao(item.getIdCfop()) != null && cache.getNaturezaOperacao(item.getIdCfop()).isConsideracustomedio()) {
					itensRateio.add(item);
				}
			}
		}
		if (itensRateio.isEmpty()) {
			return idsItens;
		}
		// The base field's name depends on the conhecimento's rateio type. It is read by
		// reflection from each item and cast to BigDecimal, with null counting as zero.
		String campoBase = conhecimento.getTipoRateioConhecimento().getCampoRateioItemNota();
		BigDecimal baseRateio = BigDecimal.ZERO;
		for (NotaFiscalItem item : itensRateio) {
			baseRateio = baseRateio.add(Util.getOrElse((BigDecimal) BeanUtil.get(item, campoBase), BigDecimal.ZERO));
		}
		// A zero total base would make the divisions in ratearValor fail. In that case no row is
		// written and the conhecimento reaches no item.
		if (baseRateio.signum() == 0) {
			return idsItens;
		}
		// One row per item id, in item order. Each of the six calls fills one field of the same
		// rows.
		Map<Long, RateioConhecimentoItemNota> rateios = new LinkedHashMap<>();
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getTotalServicos(), XorStringDecoderB.decode(""), conhecimento.getId());
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getBaseIcms(), XorStringDecoderB.decode(""), conhecimento.getId());
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getIcms(), XorStringDecoderB.decode(""), conhecimento.getId());
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getBasePisCofinsConhecimento(), XorStringDecoderB.decode(""), conhecimento.getId());
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getPis(), XorStringDecoderB.decode(""), conhecimento.getId());
		ratearValor(rateios, itensRateio, campoBase, baseRateio, conhecimento.getCofins(), XorStringDecoderB.decode(""), conhecimento.getId());
		// The rows are written only after all six values are split, so each row is inserted once
		// with every field set.
		for (RateioConhecimentoItemNota rateio : rateios.values()) {
			incluir(rateio, sessao);
			idsItens.add(rateio.getIdNotaFiscalItem());
		}
		return idsItens;
	}

	/** Rateia o valor proporcionalmente à base de cada item; a diferença de arredondamento fica com o item de maior base. */
	private void ratearValor(Map<Long, RateioConhecimentoItemNota> rateios, List<NotaFiscalItem> itens, String campoBase, BigDecimal baseRateio,
			BigDecimal valor, String campoRateio, Long idConhecimento) {
		// A null value is split as zero, so every item gets zero for that field.
		valor = Util.getOrElse(valor, BigDecimal.ZERO);
		BigDecimal totalRateado = BigDecimal.ZERO;
		NotaFiscalItem itemMaior = null;
		BigDecimal baseMaior = null;
		for (NotaFiscalItem item : itens) {
			BigDecimal baseItem = Util.getOrElse((BigDecimal) BeanUtil.get(item, campoBase), BigDecimal.ZERO);
			// Share = base / total base at 10 decimals, times the value, rounded to cents. For
			// example, bases 100 and 200 with value 10 give 0.3333333333 × 10 = 3.33 and
			// 0.6666666667 × 10 = 6.67.
			BigDecimal valorItem = baseItem.divide(baseRateio, 10, RoundingMode.HALF_EVEN).multiply(valor).setScale(2, RoundingMode.HALF_EVEN);
			RateioConhecimentoItemNota rateio = rateios.get(item.getId());
			// The row is created on the first of the six calls. Its base is recorded then, and the
			// later calls reuse the same row.
			if (rateio == null) {
				rateio = new RateioConhecimentoItemNota();
				rateio.setIdNotaFiscalItem(item.getId());
				rateio.setIdConhecimentoEntrada(idConhecimento);
				rateio.setBaseRateio(baseItem);
				rateios.put(item.getId(), rateio);
			}
			BeanUtil.set(rateio, campoRateio, valorItem);
			totalRateado = totalRateado.add(valorItem);
			// The comparison is strict, so among equal bases the first item stays the largest.
			// With three bases of 100 and value 10, each gets 3.33 and the first one gets the
			// extra 0.01.
			if (baseMaior == null || baseItem.compareTo(baseMaior) > 0) {
				itemMaior = item;
				baseMaior = baseItem;
			}
		}
		if (itemMaior != null) {
			RateioConhecimentoItemNota rateioMaior = rateios.get(itemMaior.getId());
			// The remainder is value minus the sum of rounded shares and can be negative, so the
			// shares of each field always add up to the exact value.
			BeanUtil.set(rateioMaior, campoRateio, ((BigDecimal) BeanUtil.get(rateioMaior, campoRateio)).add(valor.subtract(totalRateado)));
		}
	}

	/**
	 * Soma em cada item os rateios de todos os conhecimentos que o alcançam, grava o item e recalcula o custo de aquisição.
	 * Os itens informados (os da nota em gravação) recebem os mesmos valores; o custo deles o chamador grava em seguida
	 * (CustoProdutoRN.gravarCustoNotaFiscal), inclusive o de produto ainda sem custo.
	 */
	private void atualizarItensCusto(Sessao sessao, Set<Long> idsItens, List<NotaFiscalItem> itensEmGravacao) throws UnicoMensagemUsuarioException {
		// Items given by the caller are matched by id and updated in place, so the caller's
		// objects carry the new values; the others are reloaded, and ids no longer found are
		// skipped.
		List<NotaFiscalItem> itensAlterados = new ArrayList<>();
		for (Long idItem : idsItens) {
			NotaFiscalItem item = null;
			if (itensEmGravacao != null) {
				item = itensEmGravacao.stream().filter(i -> idItem.equals(i.getId())).findFirst().orElse(null);
			}
			boolean emGravacao = item != null;
			if (item == null) {
				item = NotaFiscalItemCommonRN.getInstance().buscarPorId(idItem);
			}
			if (item == null) {
				continue;
			}
			BigDecimal frete = BigDecimal.ZERO;
			BigDecimal baseIcms = BigDecimal.ZERO;
			BigDecimal icms = BigDecimal.ZERO;
			BigDecimal basePisCofins = BigDecimal.ZERO;
			BigDecimal pis = BigDecimal.ZERO;
			BigDecimal cofins = BigDecimal.ZERO;
			// All rows reaching the item are summed, including those from other conhecimentos. An
			// item with no rows left gets zero in all six fields.
			for (RateioConhecimentoItemNota rateio : getDao().buscarListaPorIdNotaFiscalItem(idItem)) {
				frete = frete.add(Util.getOrElse(rateio.getFreteConhecimento(), BigDecimal.ZERO));
				baseIcms = baseIcms.add(Util.getOrElse(rateio.getBaseIcmsConhecimento(), BigDecimal.ZERO));
				icms = icms.add(Util.getOrElse(rateio.getIcmsConhecimento(), BigDecimal.ZERO));
				basePisCofins = basePisCofins.add(Util.getOrElse(rateio.getBasePisCofinsConhecimento(), BigDecimal.ZERO));
				pis = pis.add(Util.getOrElse(rateio.getPisConhecimento(), BigDecimal.ZERO));
				cofins = cofins.add(Util.getOrElse(rateio.getCofinsConhecimento(), BigDecimal.ZERO));
			}
			item.setFreteConhecimento(frete);
			item.setBaseIcmsConhecimento(baseIcms);
			item.setIcmsConhecimento(icms);
			item.setBasePisCofinsConhecimento(basePisCofins);
			item.setPisConhecimento(pis);
			item.setCofinsConhecimento(cofins);
			NotaFiscalItemCommonRN.getInstance().alterar(item, sessao);
			// Only reloaded items go to the cost update, which runs once for the whole batch.
			if (!emGravacao) {
				itensAlterados.add(item);
			}
		}
		if (!itensAlterados.isEmpty()) {
			CustoProdutoRN.getInstance().atualizarCustoConhecimentoEntrada(sessao, itensAlterados);
		}
	}
}
