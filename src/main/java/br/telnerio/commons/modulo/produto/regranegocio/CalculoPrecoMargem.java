/*
 * Computes a product's selling price, profit, break-even, cost of goods sold and margin warnings
 * with the contribution-margin method, writing every result back onto the PrecoProdutoInterface it
 * receives. The base class supplies the calculation type, and calcular runs a chain of steps that
 * starts at the step for that type and falls through to all later steps. Steps share their data
 * through the price object: margin values stored by calcularMargem are read by
 * calcularPrecoAutomatico and calcularCmv. The step order matters, because each step reads fields
 * set by the ones before it. Minimum, maximum and current reference prices are worked out on
 * serialized copies, so trial runs leave the real object unchanged.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.SerializationUtils;

import unnamed.XorStringDecoderB;

public class CalculoPrecoMargem extends AbstractCalculoPreco {

	/**
	 * Set at the start of every calcular from property 1036; when true, lucro bruto uses custo de
	 * aquisicao instead of custo.
	 */
	private boolean lucroBrutoPorCustoAquisicao;

	/**
	 * The margin type and the price holder go to the base class; the other two base arguments are
	 * null for this calculator.
	 */
	public CalculoPrecoMargem(PrecoProdutoInterface precoProduto, TipoCalculoPrecoMargem tipoCalculoMargem, boolean precificacaoPorFornecedor) {
		super(tipoCalculoMargem, null, null, precoProduto, precificacaoPorFornecedor);
	}

	@Override
	protected void calcular(PrecoProdutoInterface precoProduto) {
		
		// The flag read from property 949 is stored on the price object before any step runs, so
		// the later steps that read that object can see it.
		precoProduto.setPropriedadeAbaterIcmsPisCofinsHabilitada(PropriedadeRN.getInstance().getPropriedadeBoolean((Long) null, 949));
		
		lucroBrutoPorCustoAquisicao = PropriedadeRN.getInstance().getPropriedadeBoolean((Long) null, 1036);

		// Cada etapa continua nas etapas seguintes
		switch (getTipoCalculoMargem()) {
		case LUCRO_BRUTO_MANUAL:
			calcularLucroBrutoManual(getTipoCalculoMargem(), precoProduto);
		case MARGEM:
			calcularPercentualLucroBruto(precoProduto, false);
			calcularMargem(getTipoCalculoMargem(), precoProduto);
		case PRECO_MANUAL:
			calcularPrecoManual(getTipoCalculoMargem(), precoProduto);
		case LUCRO_MANUAL:
			calcularLucro(getTipoCalculoMargem(), precoProduto);
		case PRECO_AUTOMATICO:
			calcularPrecoAutomatico(getTipoCalculoMargem(), precoProduto);
		case PONTO_EQUILIBRIO:
			calcularPontoEquilibrio(precoProduto);
		case CMV:
			calcularCmv(precoProduto);
		case MARGEM_MINIMO_MAXIMO_ATUAL:
			calcularMargemMinimoMaximoAtual(getTipoCalculoMargem(), precoProduto);
		case AVISO:
			calcularAviso(precoProduto);
		default:
		}
	}

	/**
	 * Derives the lucro bruto value from the chosen cost base and the stored lucro bruto
	 * percentage, at scale 10. A null or zero percentage gives a value of zero. The price is
	 * replaced only when the type passed in is LUCRO_BRUTO_MANUAL, so other callers update just
	 * the value.
	 */
	private void calcularLucroBrutoManual(TipoCalculoPrecoMargem tipoCalculoMargem, PrecoProdutoInterface precoProduto) {
		BigDecimal custoLucroBruto = getCustoParaLucroBruto(precoProduto);

		BigDecimal valorLucroBruto = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualLucroBrutoMargem())) {
			valorLucroBruto = Util.valorDesconto(custoLucroBruto, precoProduto.getPercentualLucroBrutoMargem(), 10);
		}
		precoProduto.setLucroBrutoMargem(valorLucroBruto);

		if (TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculoMargem)) {
			BigDecimal newPreco = custoLucroBruto.add(valorLucroBruto).setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
			precoProduto.setPreco(newPreco);
		}

	}

	/**
	 * The reset flag lets the manual price and manual profit paths recompute the percentage from
	 * the current price, even when the configured type is LUCRO_BRUTO_MANUAL.
	 */
	private void calcularPercentualLucroBruto(PrecoProdutoInterface precoProduto, boolean reset) {

		// Se nao foi escolhido o metodo do lucro bruto manual entao sempre devera calcular.
		if (!TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(getTipoCalculoMargem()) || reset) {
			BigDecimal percentualLucroBruto = Util.percentual(precoProduto.getPreco(), getCustoParaLucroBruto(precoProduto)).subtract(Util.CEM);
			precoProduto.setPercentualLucroBrutoMargem(percentualLucroBruto);
		}
	}

	/**
	 * Both lucro bruto steps call this, so switching the property changes the base for the
	 * percentage and the value together.
	 */
	private BigDecimal getCustoParaLucroBruto(PrecoProdutoInterface precoProduto) {
		if (lucroBrutoPorCustoAquisicao) {
			return precoProduto.getCustoAquisicao();
		}
		return precoProduto.getCusto();
	}

	/**
	 * Each margin value is its percentage of the base from getBasePercentuais(true), kept at scale
	 * 2. The PisCofins field is filled from the PIS percentage, and Cofins is stored separately.
	 * calcularPrecoAutomatico and calcularCmv add these stored values back onto the cost.
	 */
	private void calcularMargem(TipoCalculoPrecoMargem modo, PrecoProdutoInterface precoProduto) {

		BigDecimal basePercentuais = precoProduto.getBasePercentuais(true);
		precoProduto.setIcmsFcpMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualIcmsFcpMargemComReducao(), 2));
		precoProduto.setCustoVariavelMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualCustoVariavelMargem(), 2));
		precoProduto.setPisCofinsMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualPisComReducao(), 2));
		precoProduto.setCofinsMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualCofinsComReducao(), 2));
		precoProduto.setOutrasDespesasMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualOutrasDespesasMargem(), 2));
		precoProduto.setOutrosImpostosMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualOutrosImpostosMargem(), 2));
		precoProduto.setComissaoMargem(Util.valorDesconto(basePercentuais, precoProduto.getPercentualComissaoMargem(), 2));

		// Lucro manual nao recalcula o percentual de lucro
		boolean lucroManual = modo.equals(TipoCalculoPrecoMargem.LUCRO_MANUAL);
		// With an empty price the percentage is left as it was, because recalcularPercentualLucro
		// would reset it to zero.
		if (!Util.bigDecimalNullOrZero(precoProduto.getPreco()) && !lucroManual) {
			recalcularPercentualLucro(precoProduto);
		}
	}

	/**
	 * The break-even point is the cost plus every margin percentage, recomputed here on
	 * getBasePercentuais(false) instead of reading the stored values. It is not rounded to the
	 * price's decimal places.
	 */
	private void calcularPontoEquilibrio(PrecoProdutoInterface precoProduto) {

		BigDecimal basePercentuais = precoProduto.getBasePercentuais(false);
		BigDecimal ponto = precoProduto.getCusto();
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualIcmsFcpMargemComReducao(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualCustoVariavelMargem(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualPisComReducao(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualCofinsComReducao(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualOutrasDespesasMargem(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualOutrosImpostosMargem(), 2));
		ponto = ponto.add(Util.valorDesconto(basePercentuais, precoProduto.getPercentualComissaoMargem(), 2));

		precoProduto.setPontoEquilibrioMargem(ponto);

		// se preco for igual ao ponto de equilibrio entao o lucro e ZERO
		if (!Util.bigDecimalNullOrZero(precoProduto.getPreco()) && !Util.bigDecimalNullOrZero(precoProduto.getPontoEquilibrioMargem())
				&& precoProduto.getPreco().compareTo(precoProduto.getPontoEquilibrioMargem()) == 0) {
			if (precoProduto.getPercentualLucroMargem().abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
				precoProduto.setPercentualLucroMargem(BigDecimal.ZERO);
			}
		}

	}

	/**
	 * Runs only when the user typed the price. calcularMargem already recalculates the percentage
	 * for a non-empty price, but the explicit call at the end also sets it to zero when the price
	 * is empty.
	 */
	private void calcularPrecoManual(TipoCalculoPrecoMargem modo, PrecoProdutoInterface precoProduto) {

		if (modo.equals(TipoCalculoPrecoMargem.PRECO_MANUAL)) {
			calcularPercentualLucroBruto(precoProduto, true);
			calcularLucroBrutoManual(modo, precoProduto);
			calcularMargem(modo, precoProduto);
			recalcularPercentualLucro(precoProduto);
		}
	}

	/**
	 * Worked example: custo 60, preco 100, percentages summing to 15. 60/100 scaled to 10 places
	 * times 100 gives 60, and 100 - 60 - 15 gives 25.00. A null or zero price stores 0.
	 */
	private void recalcularPercentualLucro(PrecoProdutoInterface precoProduto) {

		BigDecimal percentualLucro = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(precoProduto.getPreco())) {
			// Lucro = 100 - (custo / preco * 100) - soma dos percentuais
			BigDecimal p = precoProduto.getPercentualIcmsFcpMargemComReducao()
					.add(precoProduto.getPercentualCustoVariavelMargem())
					.add(precoProduto.getPercentualPisComReducao())
					.add(precoProduto.getPercentualCofinsComReducao())
					.add(precoProduto.getPercentualOutrasDespesasMargem())
					.add(precoProduto.getPercentualOutrosImpostosMargem())
					.add(precoProduto.getPercentualComissaoMargem());

			BigDecimal custoPercentual = precoProduto.getCusto().divide(precoProduto.getPreco(), 10, BigDecimal.ROUND_HALF_EVEN).multiply(Util.CEM)
					.setScale(10, RoundingMode.HALF_EVEN);
			percentualLucro = Util.CEM.subtract(custoPercentual).subtract(p).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		precoProduto.setPercentualLucroMargem(percentualLucro);
	}

	/**
	 * The profit value comes from the stored profit percentage over getBasePercentuais(true).
	 * calcularMargem then runs again; in LUCRO_MANUAL mode it leaves the typed percentage alone.
	 */
	private void calcularLucro(TipoCalculoPrecoMargem modo, PrecoProdutoInterface precoProduto) {
		precoProduto.setLucroMargem(Util.valorDesconto(precoProduto.getBasePercentuais(true), precoProduto.getPercentualLucroMargem(), 2));
		calcularMargem(modo, precoProduto);
	}

	/**
	 * The price is rebuilt when it is empty (except in manual-price mode), and always in
	 * manual-profit mode. The profit value is then re-derived from whatever price is set, and the
	 * percentage from that value.
	 */
	private void calcularPrecoAutomatico(TipoCalculoPrecoMargem modo, PrecoProdutoInterface precoProduto) {

		boolean pmanual = modo.equals(TipoCalculoPrecoMargem.PRECO_MANUAL);
		boolean lmanual = modo.equals(TipoCalculoPrecoMargem.LUCRO_MANUAL);
		boolean precoVazio = Util.bigDecimalNullOrZero(precoProduto.getPreco());
		if ((!pmanual && precoVazio) || lmanual) {
			BigDecimal preco = precoProduto.getCusto();
			preco = preco.add(precoProduto.getIcmsFcpMargem());
			preco = preco.add(precoProduto.getCustoVariavelMargem());
			preco = preco.add(precoProduto.getPisCofinsMargem());
			preco = preco.add(precoProduto.getCofinsMargem());
			preco = preco.add(precoProduto.getOutrasDespesasMargem());
			preco = preco.add(precoProduto.getOutrosImpostosMargem());
			preco = preco.add(precoProduto.getComissaoMargem());
			// Example: custo 50, margin values totalling 20, lucro 10 and two decimal places give
			// preco 80.00.
			preco = preco.add(precoProduto.getLucroMargem());

			BigDecimal newPreco = preco.setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
			precoProduto.setPreco(newPreco);

			if (modo.equals(TipoCalculoPrecoMargem.LUCRO_MANUAL)) {
				// After a manual profit changes the price, the lucro bruto percentage and value
				// are refreshed to match the new price.
				calcularPercentualLucroBruto(precoProduto, true);
				calcularLucroBrutoManual(modo, precoProduto);
			}
		}

		if (!Util.bigDecimalNullOrZero(precoProduto.getPreco())) {
			BigDecimal preco = precoProduto.getCusto();
			preco = preco.add(precoProduto.getIcmsFcpMargem());
			preco = preco.add(precoProduto.getCustoVariavelMargem());
			preco = preco.add(precoProduto.getPisCofinsMargem());
			preco = preco.add(precoProduto.getCofinsMargem());
			preco = preco.add(precoProduto.getOutrasDespesasMargem());
			preco = preco.add(precoProduto.getOutrosImpostosMargem());
			preco = preco.add(precoProduto.getComissaoMargem());
			preco = preco.setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);

			// The profit is the price minus the rounded cost-plus-margins sum; with the example
			// above it is 80.00 - 70.00 = 10.00.
			precoProduto.setLucroMargem(precoProduto.getPreco().subtract(preco));
		}

		// Lucro manual nunca calcula o percentual.
		if (!lmanual && !Util.bigDecimalNullOrZero(precoProduto.getPreco()) && !Util.bigDecimalNullOrZero(precoProduto.getLucroMargem())) {
			// Skipped when the profit is zero, so the percentage from earlier steps is kept in
			// that case.
			BigDecimal lucro = precoProduto.getLucroMargem().setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
			BigDecimal perc = Util.getMargemLucro(lucro, precoProduto.getPreco());
			precoProduto.setPercentualLucroMargem(perc);
		}
	}

	/**
	 * This is the same cost-plus-margins sum used for the price, without profit, rounded to the
	 * price's decimal places.
	 */
	private void calcularCmv(PrecoProdutoInterface precoProduto) {

		BigDecimal cmv = precoProduto.getCusto();
		cmv = cmv.add(precoProduto.getIcmsFcpMargem());
		cmv = cmv.add(precoProduto.getCustoVariavelMargem());
		cmv = cmv.add(precoProduto.getPisCofinsMargem());
		cmv = cmv.add(precoProduto.getCofinsMargem());
		cmv = cmv.add(precoProduto.getOutrasDespesasMargem());
		cmv = cmv.add(precoProduto.getOutrosImpostosMargem());
		cmv = cmv.add(precoProduto.getComissaoMargem());

		BigDecimal newCmv = cmv.setScale(precoProduto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
		precoProduto.setCustoMercadoriaVendida(newCmv);
	}

	/**
	 * Each of the minimum, maximum and current percentages is turned into a price. A percentage
	 * that is null or zero leaves its price at 0. The price type used comes from PrecoProdutoRN
	 * rather than from this calculator.
	 */
	private void calcularMargemMinimoMaximoAtual(TipoCalculoPrecoMargem modo, PrecoProdutoInterface precoProduto) {

		BigDecimal precoMinimo = BigDecimal.ZERO;
		BigDecimal precoMaximo = BigDecimal.ZERO;
		BigDecimal precoAtual = BigDecimal.ZERO;

		PrecoProdutoInterface copia;
		TipoCalculoPrecoMargem tipoCalculoLucroManual = PrecoProdutoRN.getInstance().getTipoCalculoLucroManual();
		boolean lucroBrutoManual = TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculoLucroManual);

		if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMargem())) {
			// SerializationUtils.clone makes a deep copy through serialization, so the trial
			// calculation writes only to the copy; the price object must be Serializable.
			copia = SerializationUtils.clone(precoProduto);
			if (lucroBrutoManual) {
				copia.setPercentualLucroBrutoMargem(precoProduto.getPercentualMinimoMargem());
				calcularLucroBrutoManual(tipoCalculoLucroManual, copia);
			} else {
				copia.setPercentualLucroMargem(precoProduto.getPercentualMinimoMargem());
				calcularLucro(modo, copia);
				calcularPrecoAutomatico(tipoCalculoLucroManual, copia);
			}
			precoMinimo = copia.getPreco();
		}

		if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMargem())) {
			copia = SerializationUtils.clone(precoProduto);
			if (lucroBrutoManual) {
				copia.setPercentualLucroBrutoMargem(precoProduto.getPercentualMaximoMargem());
				calcularLucroBrutoManual(tipoCalculoLucroManual, copia);
			} else {
				copia.setPercentualLucroMargem(precoProduto.getPercentualMaximoMargem());
				calcularLucro(modo, copia);
				calcularPrecoAutomatico(tipoCalculoLucroManual, copia);
			}
			precoMaximo = copia.getPreco();
		}

		// This repeats the minimum and maximum blocks, using the current percentage as the target.
		if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMargem())) {
			copia = SerializationUtils.clone(precoProduto);
			if (lucroBrutoManual) {
				copia.setPercentualLucroBrutoMargem(precoProduto.getPercentualAtualMargem());
				calcularLucroBrutoManual(tipoCalculoLucroManual, copia);
			} else {
				copia.setPercentualLucroMargem(precoProduto.getPercentualAtualMargem());
				calcularLucro(modo, copia);
				calcularPrecoAutomatico(tipoCalculoLucroManual, copia);
			}
			precoAtual = copia.getPreco();
		}

		precoProduto.setValorMinimoMargem(precoMinimo);
		precoProduto.setValorMaximoMargem(precoMaximo);
		precoProduto.setValorAtualMargem(precoAtual);
	}

	/**
	 * The first matching check wins. Zero profit beats every limit, and the maximum is checked
	 * before the minimum and the current value. Example: profit 8 %, minimum 10 %, current 12 %
	 * gives MARGEM_MINIMO, not MARGEM_BAIXOU. When no check matches, MARGEM_MANTEVE stays.
	 */
	private void calcularAviso(PrecoProdutoInterface precoProduto) {

		AvisoCalculoPreco aviso = AvisoCalculoPreco.MARGEM_MANTEVE;
		if (Util.bigDecimalNullOrZero(precoProduto.getPercentualLucroMargem())) {
			aviso = AvisoCalculoPreco.SEM_LUCRO;
		} else if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMaximoMargem())
				&& precoProduto.getPercentualMaximoMargem().compareTo(precoProduto.getPercentualLucroMargem()) < 0) {
			aviso = AvisoCalculoPreco.MARGEM_MAXIMO;
		} else if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualMinimoMargem())
				&& precoProduto.getPercentualMinimoMargem().compareTo(precoProduto.getPercentualLucroMargem()) > 0) {
			aviso = AvisoCalculoPreco.MARGEM_MINIMO;
		} else if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMargem())
				&& precoProduto.getPercentualAtualMargem().compareTo(precoProduto.getPercentualLucroMargem()) > 0) {
			aviso = AvisoCalculoPreco.MARGEM_BAIXOU;
		} else if (!Util.bigDecimalNullOrZero(precoProduto.getPercentualAtualMargem())
				&& precoProduto.getPercentualAtualMargem().compareTo(precoProduto.getPercentualLucroMargem()) < 0) {
			aviso = AvisoCalculoPreco.MARGEM_AUMENTOU;
		}
		precoProduto.setAvisoCalculoPreco(aviso);
	}

	@Override
	protected ModoCalculoPreco getModoCalculo() {
		return ModoCalculoPreco.MARGEM_CONTRIBUICAO;
	}

	/**
	 * Switches this calculator to PRECO_MANUAL, so a later calcular starts the chain at
	 * calcularPrecoManual.
	 */
	@Override
	protected void setTipoCalculoPrecoManual() {
		setTipoCalculoMargem(TipoCalculoPrecoMargem.PRECO_MANUAL);
	}
}
