/*
 * Holds one E055 line of ICMS totals for a single key of cfop, aliquota and indicadorImunidade,
 * and renders it as text. A caller builds it with the three-argument constructor and feeds each
 * contribution through the soma methods, which add into running totals. It then calls getLayout,
 * which writes the register code followed by the fields in a fixed order. The totals stay null
 * until the first non-null amount is added.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "E055", descricao = "")
public class RegistroE055 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 6610235576970435748L;

	/**
	 * Set by the constructor together with cfop and indicadorImunidade. These three form the
	 * grouping key, and the soma methods never change them.
	 */
	private BigDecimal aliquota;
	private String indicadorImunidade;
	private BigDecimal baseIcms;
	private BigDecimal valorContabil;
	private BigDecimal valorIcms;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private String cfop;


	public RegistroE055() {
	}

	/** Valores parciais do documento para o CFOP e a alíquota de ICMS (a chave do agrupamento). */
	public RegistroE055(String cfop, BigDecimal aliquota, String indicadorImunidade) {
		this.cfop = cfop;
		this.aliquota = aliquota;
		this.indicadorImunidade = indicadorImunidade;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public String getIndicadorImunidade() {
		return indicadorImunidade;
	}

	public void setIndicadorImunidade(String indicadorImunidade) {
		this.indicadorImunidade = indicadorImunidade;
	}

	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}

	public BigDecimal getValorContabil() {
		return valorContabil;
	}

	public void setValorContabil(BigDecimal valorContabil) {
		this.valorContabil = valorContabil;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorIsentoNaoTributadoIcms() {
		return valorIsentoNaoTributadoIcms;
	}

	public void setValorIsentoNaoTributadoIcms(BigDecimal valorIsentoNaoTributadoIcms) {
		this.valorIsentoNaoTributadoIcms = valorIsentoNaoTributadoIcms;
	}

	public BigDecimal getValorOutrasIcms() {
		return valorOutrasIcms;
	}

	public void setValorOutrasIcms(BigDecimal valorOutrasIcms) {
		this.valorOutrasIcms = valorOutrasIcms;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	/**
	 * A null argument is ignored. The first non-null value becomes the total, and later values are
	 * added with BigDecimal.add. Example: calls with null, 100.00 and 25.50 leave baseIcms at
	 * 125.50.
	 */
	public void somaBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.baseIcms = this.baseIcms == null ? valor : this.baseIcms.add(valor);
		}
	}

	/**
	 * Same accumulation rule as somaBaseIcms, applied only to valorContabil.
	 */
	public void somaValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.valorContabil = this.valorContabil == null ? valor : this.valorContabil.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	/**
	 * Same rule again; the sum is exact, so 0.1 plus 0.25 gives 0.35.
	 */
	public void somaValorIsentoNaoTributadoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIcms = this.valorIsentoNaoTributadoIcms == null ? valor : this.valorIsentoNaoTributadoIcms.add(valor);
		}
	}

	public void somaValorOutrasIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrasIcms = this.valorOutrasIcms == null ? valor : this.valorOutrasIcms.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// Output order differs from declaration order: valorContabil comes before cfop, and
		// indicadorImunidade closes the line. The columns are positional, so reordering these
		// calls changes the output fields.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorContabil(), 2);
		appendString(sb, getCfop());
		appendNumero(sb, getBaseIcms(), 2);
		appendNumero(sb, getAliquota(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		appendString(sb, getIndicadorImunidade());
		appendFim(sb);
		return sb.toString();
	}
}
