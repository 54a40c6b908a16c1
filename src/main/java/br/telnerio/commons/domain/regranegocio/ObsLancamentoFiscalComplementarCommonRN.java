/*
 * Spreads the value of a note's complementary fiscal adjustment entries across its items as cost
 * credits and debits. calcularRateioCusto walks every observation of the note, every complementary
 * entry under it and the adjustment each entry points to. It sorts each entry into a credit or a
 * debit map by the adjustment code and hands it to ratear, which splits it in proportion to item
 * totals. Both maps live for one call only and are written onto all items at the end, so each call
 * replaces the items' previous values.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ObsLancamentoFiscalComplementarCommonDAO;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsLancamentoFiscal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ObsLancamentoFiscalComplementarCommonRN extends AbstractRegraNegocio<ObsLancamentoFiscalComplementar, ObsLancamentoFiscalComplementarCommonDAO> {

	public ObsLancamentoFiscalComplementarCommonRN() {
		super(new ObsLancamentoFiscalComplementarCommonDAO());
	}

	public ObsLancamentoFiscalComplementarCommonRN(ObsLancamentoFiscalComplementarCommonDAO dao) {
		super(dao);
	}

	public static ObsLancamentoFiscalComplementarCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObsLancamentoFiscalComplementarCommonRN.class);
	}

	public List<ObsLancamentoFiscalComplementar> buscarPorIdNotaFiscalObsLancamentoFiscal(Long idNotaFiscalObsLancFiscal) {
		return getDao().buscarPorIdNotaFiscalObsLancamentoFiscal(idNotaFiscalObsLancFiscal);
	}

	/**
	 * Rateia nos itens da nota os lançamentos complementares do SPED (C197) que afetam o custo: os créditos (por entrada, outros
	 * créditos e estornos de débito) ficam em valorLancamentoSpedCusto, os débitos (outros, por saída e estornos de crédito) em
	 * valorLancamentoSpedCustoDebito. Um lançamento de produto vai aos itens desse produto; sem produto, a todos, pelo total.
	 */
	public void calcularRateioCusto(List<NotaFiscalItem> listaItens, Long idNotaFiscal, CacheLocal cache) {
		if (Util.listNullOrEmpty(listaItens)) {
			return;
		}
		// Kit parent items never receive a share; they are dropped here but still get zero in the
		// final loop, because that loop runs over the full list.
		List<NotaFiscalItem> itens = listaItens.stream()
				.filter(i -> i.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())
				.collect(Collectors.toList());
		// Identity maps key each item by instance, so two items that compare equal still keep
		// separate accumulated values.
		Map<NotaFiscalItem, BigDecimal> creditos = new IdentityHashMap<>();
		Map<NotaFiscalItem, BigDecimal> debitos = new IdentityHashMap<>();
		// Adjustments are looked up once per id within the call; computeIfAbsent records nothing
		// when the lookup returns null, so a missing adjustment is queried again for each entry
		// that points to it.
		Map<Long, AjusteDocumentoFiscal> ajustes = new HashMap<>();
		for (NotaFiscalObsLancamentoFiscal observacao : NotaFiscalObsLancamentoFiscalCommonRN.getInstance().buscarPorIdNotaFiscal(idNotaFiscal)) {
			for (ObsLancamentoFiscalComplementar complementar : buscarPorIdNotaFiscalObsLancamentoFiscal(observacao.getId())) {
				// Entries without an adjustment id cannot be classified, so they are skipped.
				if (Util.longNullOuZero(complementar.getIdAjusteDocumentoFiscal())) {
					continue;
				}
				AjusteDocumentoFiscal ajuste = ajustes.computeIfAbsent(complementar.getIdAjusteDocumentoFiscal(),
						id -> AjusteDocumentoFiscalCommonRN.getInstance().buscarPorId(id));
				// Codes shorter than three characters have no third character to read, so they are
				// skipped instead of failing in charAt.
				if (ajuste == null || Util.stringNullOrEmpty(ajuste.getCodigo()) || ajuste.getCodigo().length() < 3) {
					continue;
				}
				// terceiro caractere do código de ajuste: reflexo na apuração do ICMS (0 a 2 créditos, 3 a 5 débitos, como ApuracaoImpostosRN)
				char reflexo = ajuste.getCodigo().charAt(2);
				Map<NotaFiscalItem, BigDecimal> destino;
				if (reflexo == '0' || reflexo == '1' || reflexo == '2') {
					destino = creditos;
				} else if (reflexo == '3' || reflexo == '4' || reflexo == '5') {
					destino = debitos;
				} else {
					// Any other third character, such as '6' or a letter, leaves the entry out of
					// both credits and debits.
					continue;
				}
				// The amount spread is the ICMS value plus the other value, each taken as zero
				// when null.
				BigDecimal valor = Util.getOrElse(complementar.getValorICMS(), BigDecimal.ZERO).add(Util.getOrElse(complementar.getValorOutros(), BigDecimal.ZERO));
				// With no product id the whole non-kit list shares the value; otherwise only items
				// of that product do, and when none match the list is empty and ratear adds
				// nothing.
				List<NotaFiscalItem> itensRateio = Util.longNullOuZero(complementar.getIdProduto()) ? itens
						: itens.stream().filter(i -> complementar.getIdProduto().equals(i.getIdProduto())).collect(Collectors.toList());
				ratear(destino, itensRateio, valor);
			}
		}
		// Every item is overwritten, including kit parents and items no entry reached, which get
		// zero.
		for (NotaFiscalItem item : listaItens) {
			item.setValorLancamentoSpedCusto(creditos.getOrDefault(item, BigDecimal.ZERO));
			item.setValorLancamentoSpedCustoDebito(debitos.getOrDefault(item, BigDecimal.ZERO));
		}
	}

	/**
	 * Adds each item's share of valor to destino, split by item total with two decimals, and gives
	 * the rounding remainder to the item with the largest total, so the shares always sum exactly
	 * to valor. Example: 10.00 over three items of total 1 each gives 3.33 three times; the 0.01
	 * left goes to the first item, because only a strictly larger total replaces the current
	 * largest, so that item ends at 3.34.
	 */
	private void ratear(Map<NotaFiscalItem, BigDecimal> destino, List<NotaFiscalItem> itens, BigDecimal valor) {
		// No items or a zero value adds nothing; a negative value is spread in the same way.
		if (itens.isEmpty() || valor.signum() == 0) {
			return;
		}
		BigDecimal total = itens.stream().map(i -> Util.getOrElse(i.getTotal(), BigDecimal.ZERO)).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal rateado = BigDecimal.ZERO;
		NotaFiscalItem maior = itens.get(0);
		for (NotaFiscalItem item : itens) {
			BigDecimal totalItem = Util.getOrElse(item.getTotal(), BigDecimal.ZERO);
			// When all totals are zero or null, the value is split evenly by item count instead,
			// which also avoids dividing by zero.
			BigDecimal parte = total.signum() == 0
					? valor.divide(BigDecimal.valueOf(itens.size()), 2, RoundingMode.HALF_EVEN)
					: totalItem.multiply(valor).divide(total, 2, RoundingMode.HALF_EVEN);
			destino.merge(item, parte, BigDecimal::add);
			rateado = rateado.add(parte);
			if (totalItem.compareTo(Util.getOrElse(maior.getTotal(), BigDecimal.ZERO)) > 0) {
				maior = item;
			}
		}
		destino.merge(maior, valor.subtract(rateado), BigDecimal::add);
	}
}
