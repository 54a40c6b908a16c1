/*
 * Holds the per-CFOP totals of one C890 analytic line under a C860 range and writes them as a
 * register line. Totals come either from the setters or from the soma methods, which add item
 * values one at a time. The line matches the C850 sequence except that its last field carries
 * codigoObservacao instead of a blank.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C890", descricao = "")
public class RegistroC890 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -6709150074646548977L;

	/**
	 * Printed as the last field; left null, that field comes out as whatever appendString writes
	 * for null.
	 */
	private String codigoObservacao;
	private String cfop;
	private BigDecimal aliquotaIcms;
	private String situacaoTributaria;
	/**
	 * Starts null; stays null unless a setter or somaValorBaseICMS gives it a value.
	 */
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private BigDecimal valorTotal;

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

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

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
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

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * A null argument is ignored; the first value is stored, and later ones are added, so 100.00
	 * then 20.00 gives 120.00.
	 */
	public void somaValorBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMS = this.valorBaseICMS == null ? valor : this.valorBaseICMS.add(valor);
		}
	}

	/**
	 * Same rule as for the base: summing only nulls leaves the field null, not zero.
	 */
	public void somaValorICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorICMS = this.valorICMS == null ? valor : this.valorICMS.add(valor);
		}
	}

	/**
	 * Adding after setValorTotal keeps the set value as the starting point, so set and sum on one
	 * instance combine.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Order: register code, CST, CFOP, rate, total, base, ICMS, observation code; amounts get
		// two decimals.
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributaria());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
