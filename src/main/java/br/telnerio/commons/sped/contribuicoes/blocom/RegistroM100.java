/*
 * Holds one PIS credit line, works out its credit figures and writes the line as one record. Base
 * times rate gives the period credit. Reduction adjustments lower that to the available credit,
 * and the discounted amount lowers it again to the balance carried forward. Each derived figure
 * can be pinned through its setter: its getter then stops computing, and the later steps build on
 * the pinned value. getLayout reads every getter when it is called, so all sums must be added in
 * before the line is written.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.IndicadoroOpcaoCredito;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M100", descricao = "")
public class RegistroM100 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -1503141462374753754L;

	private String codigoTipoCredito;
	private BigDecimal aliquotaPis;
	/**
	 * Children are kept in this map, keyed by a String the caller chooses, and in the M110 list
	 * below. Both getters hand out these same objects, so children are added through them, and a
	 * repeated map key replaces the earlier child.
	 */
	private Map<String, RegistroM105> registroM105 = new HashMap<>();
	private IndicadorCreditoOriundo creditoOriundo;
	private List<RegistroM110> registrosM110 = new ArrayList<>();
	private BigDecimal saldoCreditos;
	private BigDecimal valorCreditoDisponivel;
	private BigDecimal valorCreditoDescontado = BigDecimal.ZERO;
	private BigDecimal valorCredito;
	private BigDecimal valorBasePis = BigDecimal.ZERO;
	private BigDecimal aliquotaPisQuantidade;
	private BigDecimal valorAjusteReducao = BigDecimal.ZERO;

	public String getCodigoTipoCredito() {
		return codigoTipoCredito;
	}

	public void setCodigoTipoCredito(String codigoTipoCredito) {
		this.codigoTipoCredito = codigoTipoCredito;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public Map<String, RegistroM105> getRegistroM105() {
		return registroM105;
	}

	public IndicadorCreditoOriundo getCreditoOriundo() {
		return creditoOriundo;
	}

	public void setCreditoOriundo(IndicadorCreditoOriundo creditoOriundo) {
		this.creditoOriundo = creditoOriundo;
	}

	public List<RegistroM110> getRegistrosM110() {
		return registrosM110;
	}

	/** Saldo de créditos para o período seguinte (disponível menos descontado), como no M500. */
	public BigDecimal getSaldoCreditos() {
		// Each side is rounded to two decimals with HALF_EVEN before the subtraction, so the
		// balance stays in cents. Available 100.004 becomes 100.00, and discounted 40.005 becomes
		// 40.00 because the kept digit 0 is even, which leaves 60.00.
		if (saldoCreditos != null) {
			return saldoCreditos;
		}
		return getValorCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN)
				.subtract(getValorCreditoDescontado().setScale(2, RoundingMode.HALF_EVEN));
	}

	public void setSaldoCreditos(BigDecimal saldoCreditos) {
		this.saldoCreditos = saldoCreditos;
	}

	/** Crédito disponível: o crédito do período menos os ajustes de redução, como no M500. */
	public BigDecimal getValorCreditoDisponivel() {
		if (valorCreditoDisponivel != null) {
			return valorCreditoDisponivel;
		}
		// Nothing is rounded here: credit 150.00 less reductions 20.00 gives 130.00, and a pinned
		// valorCredito passes through unchanged.
		return getValorCredito().subtract(getValorAjusteReducao());
	}

	public void setValorCreditoDisponivel(BigDecimal valorCreditoDisponivel) {
		this.valorCreditoDisponivel = valorCreditoDisponivel;
	}

	public BigDecimal getValorCreditoDescontado() {
		return valorCreditoDescontado == null ? BigDecimal.ZERO : valorCreditoDescontado;
	}

	public void setValorCreditoDescontado(BigDecimal valorCreditoDescontado) {
		this.valorCreditoDescontado = valorCreditoDescontado;
	}

	/** Crédito do período: a base vezes a alíquota do PIS, como no M500. */
	public BigDecimal getValorCredito() {
		if (valorCredito != null) {
			return valorCredito;
		}
		// A null, zero or negative rate, or a null base, gives zero and does not fail. The rate is
		// divided by Util.CEM at five decimals before the multiplication, so the product carries
		// the base's scale plus five and is not rounded.
		if (getAliquotaPis() != null && getAliquotaPis().compareTo(BigDecimal.ZERO) > 0 && getValorBasePis() != null) {
			return getValorBasePis().multiply(getAliquotaPis().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
		}
		return BigDecimal.ZERO;
	}

	public void setValorCredito(BigDecimal valorCredito) {
		this.valorCredito = valorCredito;
	}

	public BigDecimal getValorBasePis() {
		return valorBasePis;
	}

	public void setValorBasePis(BigDecimal valorBasePis) {
		this.valorBasePis = valorBasePis;
	}

	public BigDecimal getAliquotaPisQuantidade() {
		return aliquotaPisQuantidade;
	}

	public void setAliquotaPisQuantidade(BigDecimal aliquotaPisQuantidade) {
		this.aliquotaPisQuantidade = aliquotaPisQuantidade;
	}

	public BigDecimal getValorAjusteReducao() {
		return valorAjusteReducao == null ? BigDecimal.ZERO : valorAjusteReducao;
	}

	public void setValorAjusteReducao(BigDecimal valorAjusteReducao) {
		this.valorAjusteReducao = valorAjusteReducao;
	}

	public void somaValorAjusteReducao(BigDecimal valor) {
		if (valor != null) {
			// A null argument is ignored, and a null total is replaced by the first value, so
			// summing never throws on null.
			this.valorAjusteReducao = this.valorAjusteReducao == null ? valor : this.valorAjusteReducao.add(valor);
		}
	}

	/** Mesma ordem do M500; o PIS não guarda base em quantidade, acréscimos nem crédito diferido. */
	@Override
	public String getLayout() {
		// The option is partial only when the base is non-zero and the discounted amount differs
		// from the available one at two decimals. With base 1000.00, available 16.50 and nothing
		// discounted it is partial; with a zero base it is always total.
		IndicadoroOpcaoCredito opcao = getValorBasePis() != null && getValorBasePis().compareTo(BigDecimal.ZERO) != 0
				&& getValorCreditoDescontado().setScale(2, RoundingMode.HALF_EVEN)
						.compareTo(getValorCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN)) != 0
				? IndicadoroOpcaoCredito.VALOR_PARCIAL : IndicadoroOpcaoCredito.VALOR_TOTAL;
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoTipoCredito());
		appendString(sb, getCreditoOriundo() != null ? getCreditoOriundo().getId() : "");
		appendNumero(sb, getValorBasePis(), 2);
		appendNumeroEmBranco(sb, getAliquotaPis(), 4);
		// The literal zeros hold field positions in the fixed order, so dropping one shifts every
		// later field of the line.
		appendNumero(sb, BigDecimal.ZERO, 3);
		appendNumeroEmBranco(sb, getAliquotaPisQuantidade(), 4);
		appendNumero(sb, getValorCredito(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorAjusteReducao(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorCreditoDisponivel(), 2);
		appendString(sb, opcao.getId());
		appendNumero(sb, getValorCreditoDescontado(), 2);
		appendNumero(sb, getSaldoCreditos(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
