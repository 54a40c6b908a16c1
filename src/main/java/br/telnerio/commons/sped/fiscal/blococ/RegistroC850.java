/*
 * Holds the per-CFOP totals of one analytic line and serialises them as a C850 register. The three
 * soma methods build the totals by adding item values one call at a time, so they should run
 * before getLayout. Three extra accessor pairs (base de cálculo, ICMS, operação) read and write
 * the same fields as valorBaseICMS, valorICMS and valorTotal. A value set through one accessor is
 * therefore seen through its twin.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C850", descricao = "")
public class RegistroC850 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -1914526824958725458L;

	/**
	 * Written as the third field of the line; it is not used as a map key inside this class.
	 */
	private String cfop;
	/**
	 * Printed as given with two decimals; nothing here derives it from the summed values.
	 */
	private BigDecimal aliquotaIcms;
	/**
	 * Starts null and stays null until a setter or somaValorTotal supplies a value, so an
	 * untouched register prints an empty operation value.
	 */
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private String situacaoTributaria;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorBaseICMS() {
		return valorBaseICMS;
	}

	public void setValorBaseICMS(BigDecimal valorBaseICMS) {
		this.valorBaseICMS = valorBaseICMS;
	}

	public BigDecimal getValorICMS() {
		return valorICMS;
	}

	public void setValorICMS(BigDecimal valorICMS) {
		this.valorICMS = valorICMS;
	}

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	/** VL_BC_ICMS: the ICMS base summed from the items. */
	public BigDecimal getBaseCalculoIcms() {
		return valorBaseICMS;
	}

	/**
	 * Same field as setValorBaseICMS, so whichever setter runs last wins.
	 */
	public void setBaseCalculoIcms(BigDecimal baseCalculoIcms) {
		this.valorBaseICMS = baseCalculoIcms;
	}

	/** VL_ICMS: the ICMS summed from the items. */
	public BigDecimal getValorIcms() {
		return valorICMS;
	}

	/**
	 * Same field as setValorICMS; calling both keeps only the second value.
	 */
	public void setValorIcms(BigDecimal valorIcms) {
		this.valorICMS = valorIcms;
	}

	/** VL_OPR: the operation value summed from the items. */
	public BigDecimal getValorOperacao() {
		return valorTotal;
	}

	/**
	 * Same field as setValorTotal and somaValorTotal; calling it after summing discards the
	 * running total.
	 */
	public void setValorOperacao(BigDecimal valorOperacao) {
		this.valorTotal = valorOperacao;
	}

	/**
	 * A null item value is skipped, the first non-null value is taken as is, and later ones are
	 * added: null, 10.00, then 5.50 leaves 15.50.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	/**
	 * Same accumulate rule as somaValorTotal, applied to the ICMS base; a null argument never
	 * resets an existing sum.
	 */
	public void somaValorBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMS = this.valorBaseICMS == null ? valor : this.valorBaseICMS.add(valor);
		}
	}

	/**
	 * Same accumulate rule for the ICMS amount, so summing zero items leaves the field null rather
	 * than zero.
	 */
	public void somaValorICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorICMS = this.valorICMS == null ? valor : this.valorICMS.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Field order is fixed by the layout: register code, CST, CFOP, rate, operation value,
		// base, ICMS, then one trailing field.
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributaria());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		// The last field is always written empty; this register keeps no value for it.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
