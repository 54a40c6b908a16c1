/*
 * Computes an item's taxes in a fixed order inside calcular. First the net value is recomputed and
 * stored on the item. Then come ICMS or ISS, then PIS/COFINS, which deducts the ICMS just found,
 * then IBS/CBS on the value left after ICMS, PIS/COFINS and ISS, then the independent ICMS
 * variants and the approximate tax. All results are written to the Item; the instance only holds
 * the session and the operation type. Money from percentages is rounded to 2 places, HALF_EVEN.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Cálculo dos impostos de um item de venda do PDV a partir das alíquotas já gravadas no item (tributação do produto):
 * ICMS (com a redução de base da NFC-e/SAT e o FCP) ou ISS, PIS/COFINS, IBS/CBS e o imposto aproximado (lei da
 * transparência). A base de todos é o valor líquido do item (com descontos e acréscimos rateados), que o cálculo
 * grava antes em {@link Item#setPrecoLiquido}: quem rateia um desconto ou acréscimo no item e chama {@link #calcular}
 * lê o novo valor líquido depois (rateio do subtotal, brinde do DAV, gravação da operação). Calcula também o ICMS
 * efetivo, o monofásico retido anteriormente, o crédito presumido e o ICMS desonerado das alíquotas do item.
 */
public class CalculoImpostoOperacao {

	/**
	 * Divisor that turns a percentage rate into a fraction.
	 */
	private static final BigDecimal CEM = new BigDecimal(100);
	/**
	 * Scale of every percentage amount and of the per-unit ICMS value.
	 */
	private static final int CASAS = 2;

	private final Sessao sessao;
	/**
	 * Set only by the three-argument constructor and null otherwise; the calculation itself never
	 * reads it.
	 */
	private TipoOperacao tipoOperacao;

	public CalculoImpostoOperacao(Sessao sessao) {
		this.sessao = sessao;
	}

	/**
	 * Calcula já os impostos do item da operação do tipo informado.
	 */
	public CalculoImpostoOperacao(Item item, TipoOperacao tipoOperacao, Sessao sessao) {
		// Delegated first so the session is set before calcular runs. The immediate calculation
		// treats the issuer as non-MEI.
		this(sessao);
		this.tipoOperacao = tipoOperacao;
		calcular(item);
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public void calcular(Item item) {
		// Non-MEI calculation, so ICMS, FCP, PIS and COFINS are computed when their rates are
		// positive.
		calcular(item, false);
	}

	/**
	 * @param item - item da operação
	 * @param mei  - emitente MEI: não destaca ICMS, FCP, PIS nem COFINS
	 */
	public void calcular(Item item, boolean mei) {
		// A null item returns without touching anything.
		if (item == null) {
			return;
		}
		// valor líquido: bruto - descontos (item, promoção, subtotal) + acréscimo, frete e arredondamento
		item.setPrecoLiquido(item.calcularValorLiquido());
		// A cancelled item is calculated on zero, so every percentage gives 0.00. A negative net
		// value, from discounts above the gross, is clamped to zero.
		BigDecimal valor = item.isCancelado() ? BigDecimal.ZERO : item.getPrecoLiquido().max(BigDecimal.ZERO);

		BigDecimal icms = calcularIcmsIss(item, valor, mei);
		BigDecimal pisCofins = calcularPisCofins(item, valor, icms, mei);
		// Example: valor 100.00 with ICMS 18% gives icms 18.00. PIS 1.65% and COFINS 7.6% on 82.00
		// give 1.35 + 6.23 = 7.58. The IBS/CBS base is then 100.00 − 18.00 − 7.58 − 0 = 74.42.
		calcularIbsCbs(item, valor.subtract(icms).subtract(pisCofins).subtract(nz(item.getIss())).max(BigDecimal.ZERO));
		calcularIcmsEfetivo(item, valor);
		// Takes no valor because it works on quantity, so it checks the cancelled flag itself.
		calcularIcmsMonofasicoRetidoAnteriormente(item);
		calcularIcmsPresumido(item, valor, mei);
		calcularIcmsDesonerado(item, valor, mei);
		calcularImpostoAproximado(item, valor);
	}

	/** ICMS efetivo (mercadoria com ICMS retido anteriormente): base reduzida pelo percentual efetivo e alíquota efetiva. */
	private void calcularIcmsEfetivo(Item item, BigDecimal valor) {
		if (!positivo(item.getAliquotaIcmsEfetivo()) || valor.signum() == 0) {
			item.setBaseIcmsEfetivo(BigDecimal.ZERO);
			item.setValorIcmsEfetivo(BigDecimal.ZERO);
			return;
		}
		BigDecimal base = valor;
		if (positivo(item.getPercentualRedBaseIcmsEfetivo())) {
			// Example: valor 200.00 with a 20% effective reduction gives base 160.00, and a 12%
			// effective rate gives 19.20.
			base = base.subtract(percentual(base, item.getPercentualRedBaseIcmsEfetivo()));
		}
		item.setBaseIcmsEfetivo(base);
		item.setValorIcmsEfetivo(percentual(base, item.getAliquotaIcmsEfetivo()));
	}

	/**
	 * ICMS monofásico retido anteriormente (combustíveis): a base é a quantidade na unidade tributável (ou a quantidade
	 * vendida convertida pela embalagem) e a alíquota é um valor por unidade (ad rem).
	 */
	private void calcularIcmsMonofasicoRetidoAnteriormente(Item item) {
		if (item.isCancelado() || !positivo(item.getAliquotaIcmsMonoRetAnterior())) {
			item.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
			item.setValorIcmsMonoRetAnterior(BigDecimal.ZERO);
			return;
		}
		// Uses the tributable quantity when it is positive, otherwise quantity times the
		// conversion factor. Example: 50 units at a per-unit rate of 1.47 give 73.50.
		BigDecimal quantidade = positivo(item.getQuantidadeTributavel()) ? item.getQuantidadeTributavel()
				: item.getQuantidade().multiply(item.getFatorConversao());
		item.setBaseIcmsMonoRetAnterior(quantidade);
		item.setValorIcmsMonoRetAnterior(quantidade.multiply(item.getAliquotaIcmsMonoRetAnterior()).setScale(CASAS, RoundingMode.HALF_EVEN));
	}

	/** Crédito presumido de ICMS sobre o valor do item. */
	private void calcularIcmsPresumido(Item item, BigDecimal valor, boolean mei) {
		if (mei || !positivo(item.getAliquotaIcmsPresumido()) || valor.signum() == 0) {
			item.setBaseIcmsPresumido(BigDecimal.ZERO);
			item.setValorIcmsPresumido(BigDecimal.ZERO);
			return;
		}
		item.setBaseIcmsPresumido(valor);
		item.setValorIcmsPresumido(percentual(valor, item.getAliquotaIcmsPresumido()));
	}

	/**
	 * ICMS desonerado (item com motivo de desoneração): o valor já deduzido como incentivo fiscal (CalculoIncentivoFiscal)
	 * ou, sem ele, a alíquota desonerada sobre o valor do item (só a parte reduzida, quando há redução de base).
	 */
	private void calcularIcmsDesonerado(Item item, BigDecimal valor, boolean mei) {
		if (mei || item.getMotivoDesoneracaoIcms() == null || !positivo(item.getAliquotaIcmsDesonerado()) || valor.signum() == 0) {
			item.setBaseIcmsDesonerado(BigDecimal.ZERO);
			item.setValorIcmsDesonerado(BigDecimal.ZERO);
			return;
		}
		BigDecimal incentivo = nz(item.getValorDesconto(TipoItemDescontoPdv.INCENTIVO_FISCAL));
		// The incentive discount already lowered the net value, so it is added back to rebuild the
		// base. Example: net 90.00 with a 10.00 incentive gives base 100.00, and the value stored
		// is the 10.00 itself.
		BigDecimal base = positivo(incentivo) ? valor.add(incentivo) : valor;
		if (positivo(item.getAliquotaReducaoIcmsNfceSat())) {
			// Unlike the ICMS step, the base here becomes the reduced part itself. Example: base
			// 100.00 with a 40% reduction gives 40.00, and an 18% rate gives 7.20.
			base = percentual(base, item.getAliquotaReducaoIcmsNfceSat());
		}
		item.setBaseIcmsDesonerado(base);
		item.setValorIcmsDesonerado(positivo(incentivo) ? incentivo : percentual(base, item.getAliquotaIcmsDesonerado()));
	}

	/** ICMS (e FCP) do produto ou ISS do serviço; devolve o ICMS destacado. */
	private BigDecimal calcularIcmsIss(Item item, BigDecimal valor, boolean mei) {
		// A positive ISS rate takes precedence, and ICMS and FCP are zeroed even when an ICMS rate
		// is present.
		if (positivo(item.getPercentualIss())) {
			item.setBaseIss(valor);
			item.setIss(percentual(valor, item.getPercentualIss()));
			item.setBaseIcms(BigDecimal.ZERO);
			item.setIcms(BigDecimal.ZERO);
			item.setBaseFcpInterno(BigDecimal.ZERO);
			item.setValorFcpInterno(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}
		item.setBaseIss(BigDecimal.ZERO);
		item.setIss(BigDecimal.ZERO);
		if (mei || !positivo(item.getPercentualIcms()) || isSemIcmsProprio(item.getCstIcms())) {
			item.setBaseIcms(BigDecimal.ZERO);
			item.setIcms(BigDecimal.ZERO);
			item.setBaseFcpInterno(BigDecimal.ZERO);
			item.setValorFcpInterno(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}
		BigDecimal base = valor;
		if (positivo(item.getAliquotaReducaoIcmsNfceSat())) {
			// Example: valor 100.00 with a 40% reduction gives base 60.00, so 18% ICMS gives
			// 10.80.
			base = valor.subtract(percentual(valor, item.getAliquotaReducaoIcmsNfceSat()));
		}
		BigDecimal icms = percentual(base, item.getPercentualIcms());
		item.setBaseIcms(base);
		item.setIcms(icms);
		// FCP uses the same reduced base as ICMS.
		if (positivo(item.getAliquotaFcpInterno())) {
			item.setBaseFcpInterno(base);
			item.setValorFcpInterno(percentual(base, item.getAliquotaFcpInterno()));
		} else {
			item.setBaseFcpInterno(BigDecimal.ZERO);
			item.setValorFcpInterno(BigDecimal.ZERO);
		}
		return icms;
	}

	/**
	 * CSTs sem ICMS próprio destacado: isenta, não tributada, suspensão e ICMS cobrado anteriormente (por substituição
	 * ou monofásico), cuja alíquota no item serve ao ICMS efetivo, à desoneração ou ao valor ad rem.
	 */
	private static boolean isSemIcmsProprio(CstICMS cst) {
		// A null CST returns false, so the ICMS rate alone decides.
		return cst != null && cst.in(CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO,
				CstICMS.SUBSTITUICAO_TRIBUTARIA, CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS);
	}

	/** PIS e COFINS sobre o valor (reduzido e sem o ICMS quando o item manda deduzi-lo); devolve a soma. */
	private BigDecimal calcularPisCofins(Item item, BigDecimal valor, BigDecimal icms, boolean mei) {
		if (mei || (!positivo(item.getPercentualPis()) && !positivo(item.getPercentualCofins()))) {
			item.setBasePisCofins(BigDecimal.ZERO);
			item.setDeducaoIcmsBasePisCofins(BigDecimal.ZERO);
			item.setPis(BigDecimal.ZERO);
			item.setCofins(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}
		// The ICMS returned by the previous step is always deducted, and the deduction is recorded
		// even when it is zero.
		BigDecimal base = valor.subtract(icms);
		item.setDeducaoIcmsBasePisCofins(icms);
		if (positivo(item.getPercentualReducaoPisCofins())) {
			base = base.subtract(percentual(base, item.getPercentualReducaoPisCofins()));
		}
		// Clamped so that a reduction can never produce a negative base.
		base = base.max(BigDecimal.ZERO);
		BigDecimal pis = percentual(base, item.getPercentualPis());
		BigDecimal cofins = percentual(base, item.getPercentualCofins());
		item.setBasePisCofins(base);
		item.setPis(pis);
		item.setCofins(cofins);
		return pis.add(cofins);
	}

	/** IBS (UF e município) e CBS com as alíquotas efetivas (alíquota menos a redução). */
	private void calcularIbsCbs(Item item, BigDecimal base) {
		// When all three rates are missing or zero, the method returns and leaves the IBS/CBS
		// fields as they were.
		if (!positivo(item.getAliquotaIbsUf()) && !positivo(item.getAliquotaIbsMun()) && !positivo(item.getAliquotaCbs())) {
			return;
		}
		BigDecimal efetivaUf = efetiva(item.getAliquotaIbsUf(), item.getReducaoAliquotaIbsUf());
		BigDecimal efetivaMun = efetiva(item.getAliquotaIbsMun(), item.getReducaoAliquotaIbsMun());
		BigDecimal efetivaCbs = efetiva(item.getAliquotaCbs(), item.getReducaoAliquotaCbs());
		BigDecimal ibsUf = percentual(base, efetivaUf);
		BigDecimal ibsMun = percentual(base, efetivaMun);
		item.setBaseCalculoIbsCbs(base);
		item.setAliquotaEfetivaIbsUf(efetivaUf);
		item.setValorIbsUf(ibsUf);
		item.setAliquotaEfetivaIbsMun(efetivaMun);
		item.setValorIbsMun(ibsMun);
		// The IBS total is the sum of the state and municipal parts, each already rounded to 2
		// places.
		item.setValorIbs(ibsUf.add(ibsMun));
		item.setAliquotaEfetivaCbs(efetivaCbs);
		item.setValorCbs(percentual(base, efetivaCbs));
	}

	/** Impostos aproximados (federal, estadual e municipal) sobre o valor do item. */
	private void calcularImpostoAproximado(Item item, BigDecimal valor) {
		BigDecimal federal = percentual(valor, item.getPercImpostoAproximadoFederal());
		BigDecimal estadual = percentual(valor, item.getPercImpostoAproximadoEstadual());
		BigDecimal municipal = percentual(valor, item.getPercImpostoAproximadoMunicipal());
		item.setBaseImpostoAproximado(valor);
		item.setImpostoAproximadoFederal(federal);
		item.setImpostoAproximadoEstadual(estadual);
		item.setImpostoAproximadoMunicipal(municipal);
		BigDecimal total = federal.add(estadual).add(municipal);
		// The single total rate is used only when the three partial rates all yield zero.
		if (total.signum() == 0 && positivo(item.getPercImpostoAproximado())) {
			total = percentual(valor, item.getPercImpostoAproximado());
		}
		item.setImpostoAproximado(total);
	}

	private static BigDecimal efetiva(BigDecimal aliquota, BigDecimal reducao) {
		BigDecimal a = nz(aliquota);
		// The reduction is a percentage of the rate, kept at 4 places. Example: rate 10 with a 60%
		// reduction gives 10 − 6.0000 = 4.0000.
		return positivo(reducao) ? a.subtract(a.multiply(reducao).divide(CEM, 4, RoundingMode.HALF_EVEN)) : a;
	}

	private static BigDecimal percentual(BigDecimal valor, BigDecimal percentual) {
		// A null value, or a null or non-positive rate, yields zero, so callers need no null
		// checks on the item's rates.
		if (valor == null || !positivo(percentual)) {
			return BigDecimal.ZERO;
		}
		// Example: 123.45 × 18 / 100 = 22.221, which rounds to 22.22.
		return valor.multiply(percentual).divide(CEM, CASAS, RoundingMode.HALF_EVEN);
	}

	private static boolean positivo(BigDecimal valor) {
		return valor != null && valor.signum() > 0;
	}

	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
