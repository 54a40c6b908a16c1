/*
 * Accumulates ICMS and ISS totals for one CFOP in an E310 line and renders them with getLayout.
 * Every amount starts null. The soma methods ignore null input, let the first non-null value
 * become the total, and add later values to it. The CFOP is set only through setCfop and is
 * written right after the register code.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "E310", descricao = "")
public class RegistroE310 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = -6641741387129240814L;

	/**
	 * cfop is the only non-amount field. It has no soma counterpart and stays null unless setCfop
	 * is called.
	 */
	private String cfop;
	/**
	 * Totals are null until their first soma or set call, so an instance that receives no values
	 * passes null amounts to appendNumero.
	 */
	private BigDecimal valorContabil;
	private BigDecimal valorTributadoPeloIss;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorIcmsSt;
	private BigDecimal valorIcmsIsentoNaoTributado;
	private BigDecimal valorIcmsOutras;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getValorContabil() {
		return valorContabil;
	}

	public void setValorContabil(BigDecimal valorContabil) {
		this.valorContabil = valorContabil;
	}

	public BigDecimal getValorTributadoPeloIss() {
		return valorTributadoPeloIss;
	}

	public void setValorTributadoPeloIss(BigDecimal valorTributadoPeloIss) {
		this.valorTributadoPeloIss = valorTributadoPeloIss;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valorBaseIcms) {
		this.valorBaseIcms = valorBaseIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorIcmsSt() {
		return valorIcmsSt;
	}

	public void setValorIcmsSt(BigDecimal valorIcmsSt) {
		this.valorIcmsSt = valorIcmsSt;
	}

	public BigDecimal getValorIcmsIsentoNaoTributado() {
		return valorIcmsIsentoNaoTributado;
	}

	public void setValorIcmsIsentoNaoTributado(BigDecimal valorIcmsIsentoNaoTributado) {
		this.valorIcmsIsentoNaoTributado = valorIcmsIsentoNaoTributado;
	}

	public BigDecimal getValorIcmsOutras() {
		return valorIcmsOutras;
	}

	public void setValorIcmsOutras(BigDecimal valorIcmsOutras) {
		this.valorIcmsOutras = valorIcmsOutras;
	}

	/**
	 * A null valor leaves the total as it was, and the first non-null one is stored as is. For
	 * example, null, then 80.00, then 20.00 gives 100.00. Every soma method below follows the same
	 * rule for its own field.
	 */
	public void somaValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.valorContabil = this.valorContabil == null ? valor : this.valorContabil.add(valor);
		}
	}

	public void somaValorTributadoPeloIss(BigDecimal valor) {
		if (valor != null) {
			this.valorTributadoPeloIss = this.valorTributadoPeloIss == null ? valor : this.valorTributadoPeloIss.add(valor);
		}
	}

	public void somaValorBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIcms = this.valorBaseIcms == null ? valor : this.valorBaseIcms.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	public void somaValorIcmsSt(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSt = this.valorIcmsSt == null ? valor : this.valorIcmsSt.add(valor);
		}
	}

	public void somaValorIcmsIsentoNaoTributado(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsIsentoNaoTributado = this.valorIcmsIsentoNaoTributado == null ? valor : this.valorIcmsIsentoNaoTributado.add(valor);
		}
	}

	public void somaValorIcmsOutras(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsOutras = this.valorIcmsOutras == null ? valor : this.valorIcmsOutras.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// Output order is register code, CFOP, then accounting, ISS, base, ICMS, ST, exempt and
		// other amounts, one getter per column. Reordering these calls changes the meaning of
		// every later column.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCfop());
		appendNumero(sb, getValorContabil(), 2);
		appendNumero(sb, getValorTributadoPeloIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIcmsSt(), 2);
		appendNumero(sb, getValorIcmsIsentoNaoTributado(), 2);
		appendNumero(sb, getValorIcmsOutras(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
