/*
 * Recalculates the tax fields of an inbound transport document in place. The constructor runs the
 * calculation at once for the requested step. Each step also runs the later ones (ICMS base, then
 * ICMS value, then PIS/COFINS), so changing one input refreshes everything that depends on it. All
 * amounts are percentages over 100, rounded half-even to two decimals, and null inputs count as
 * zero.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImpostoConhecimentoTransporteEntrada;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Recalcula os impostos do conhecimento de transporte de entrada a partir do passo pedido pela tela: a reducao ou o
 * CST refazem a base do ICMS, a base ou a aliquota informadas refazem o valor; o tipo de credito refaz a base e os
 * valores de PIS/COFINS, a base ou as aliquotas informadas refazem so os valores. Os calculos seguintes ao passo sao
 * refeitos em cadeia.
 */
public class CalculoImpostoConhecimentoTransporteEntrada {

	private final Filial filial;
	private final NotaFiscal conhecimento;

	public CalculoImpostoConhecimentoTransporteEntrada(Filial filial, NotaFiscal conhecimento, TipoCalculoImpostoConhecimentoTransporteEntrada operacao) {
		this.filial = filial;
		this.conhecimento = conhecimento;
		calcular(operacao);
	}

	/**
	 * Null-to-zero guard applied to every read, so missing fields never fail in the arithmetic.
	 */
	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	private void calcular(TipoCalculoImpostoConhecimentoTransporteEntrada operacao) {
		// Nothing is recalculated without a document or a step.
		if (conhecimento == null || operacao == null) {
			return;
		}
		switch (operacao) {
			case BASE_ICMS:
			case REDUCAO_BASE_ICMS:
				calcularBaseIcms();
				calcularValorIcms();
				calcularPisCofins();
				break;
			case VALOR_ICMS:
				calcularValorIcms();
				calcularPisCofins();
				break;
			case ALIQUOTA_ICMS: // a base do ICMS foi informada: aplica a aliquota a ela
				calcularValorIcms();
				calcularPisCofins();
				break;
			case ALIQUOTA_PIS: // a base de PIS/COFINS foi informada: so os valores
			case VALOR_PIS:
			case VALOR_COFINS:
				calcularValoresPisCofins();
				break;
			// Any other step only refreshes PIS/COFINS from the current ICMS.
			default:
				calcularPisCofins();
				break;
		}
	}

	/** CST do ICMS do conhecimento (o equivalente do Simples Nacional quando a filial e optante). */
	private CstICMS getCst() {
		if (conhecimento.getCstIcmsSnConhecimento() != null) {
			return conhecimento.getCstIcmsSnConhecimento().getCstIcmsEquivalente();
		}
		return conhecimento.getCstIcmsConhecimento();
	}

	private boolean isTributado() {
		CstICMS cst = getCst();
		// A missing CST counts as taxed, so the base is still computed.
		return cst == null || cst.getTributacaoProduto() == TributacaoProduto.TRIBUTADO;
	}

	private void calcularBaseIcms() {
		if (!isTributado()) {
			// A non-taxed CST zeroes the reduction, base and rate, so the following ICMS value
			// step yields 0.
			conhecimento.setPercentualRedBaseIcmsConhec(BigDecimal.ZERO);
			conhecimento.setBaseIcms(BigDecimal.ZERO);
			conhecimento.setAliquotaIcms(BigDecimal.ZERO);
			return;
		}
		BigDecimal reducao = nz(conhecimento.getPercentualRedBaseIcmsConhec());
		// Example: a total of 1000.00 with a reduction of 20 gives 1000 × 80 / 100 = 800.00.
		BigDecimal base = nz(conhecimento.getValorTotalNota()).multiply(Util.CEM.subtract(reducao)).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
		conhecimento.setBaseIcms(base);
	}

	private void calcularValorIcms() {
		// With a base of 800.00 and a rate of 12, ICMS is 96.00.
		conhecimento.setIcms(nz(conhecimento.getBaseIcms()).multiply(nz(conhecimento.getAliquotaIcms())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
	}

	/**
	 * PIS e COFINS so existem com tipo de credito informado; a base e o valor do servico sem o ICMS destacado.
	 */
	private void calcularPisCofins() {
		// Without a credit type, every PIS/COFINS field, rates included, is zeroed.
		if (Util.longNullOuZero(conhecimento.getIdTipoCredito())) {
			conhecimento.setBasePisCofinsConhecimento(BigDecimal.ZERO);
			conhecimento.setAliquotaPisConhecimento(BigDecimal.ZERO);
			conhecimento.setAliquotaCofinsConhecimento(BigDecimal.ZERO);
			conhecimento.setPis(BigDecimal.ZERO);
			conhecimento.setCofins(BigDecimal.ZERO);
			return;
		}
		// Continuing the example, the base is 1000.00 − 96.00 = 904.00. It never goes below zero
		// when ICMS exceeds the total.
		BigDecimal base = nz(conhecimento.getValorTotalNota()).subtract(nz(conhecimento.getIcms())).max(BigDecimal.ZERO);
		conhecimento.setBasePisCofinsConhecimento(base);
		calcularValoresPisCofins();
	}

	/** Valores de PIS e COFINS sobre a base que está no conhecimento. */
	private void calcularValoresPisCofins() {
		// Without a credit type this falls back to calcularPisCofins, which zeroes everything and
		// returns before calling back here, so there is no loop.
		if (Util.longNullOuZero(conhecimento.getIdTipoCredito())) {
			calcularPisCofins();
			return;
		}
		BigDecimal base = nz(conhecimento.getBasePisCofinsConhecimento());
		// With a base of 904.00, PIS at 1.65 gives 14.916, rounded to 14.92, and COFINS at 7.6
		// gives 68.704, rounded to 68.70.
		conhecimento.setPis(base.multiply(nz(conhecimento.getAliquotaPisConhecimento())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
		conhecimento.setCofins(base.multiply(nz(conhecimento.getAliquotaCofinsConhecimento())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
	}

	public Filial getFilial() {
		return filial;
	}
}
