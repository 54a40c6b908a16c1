/*
 * Holds the partial totals of one fiscal document for one CFOP and ICMS rate pair, kept in the
 * valoresParciais map of RegistroE020. The four-argument constructor fixes that grouping pair and
 * the two indicators. Every amount starts null and grows through the soma methods as each
 * contributing item is added. getLayout then writes the amounts, the CFOP and the rate in column
 * order, which differs from the field order.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "E025", descricao = "")
public class RegistroE025 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 970868850747523705L;

	/**
	 * Besides being part of the grouping pair, the rate is written as a column between the ICMS
	 * base and the ICMS amount.
	 */
	private BigDecimal aliquota;
	private String indicadorPetroleo;
	private String indicadorImunidade;
	private BigDecimal baseIcms;
	private BigDecimal valorContabil;
	private BigDecimal valorIcms;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private BigDecimal valorBaseIcmsST;
	private BigDecimal valorIcmsST;
	private BigDecimal valorTributadoIss;
	private BigDecimal valorIpi;
	private BigDecimal valorOutrasIpi;
	private BigDecimal valorBaseIpi;
	private BigDecimal valorIsentoNaoTributadoIpi;
	/**
	 * The CFOP is stored as text and written as a string column in the middle of the numeric ones.
	 */
	private String cfop;


	/**
	 * Leaves even cfop and aliquota null, so both must be set through setters before the line is
	 * meaningful.
	 */
	public RegistroE025() {
	}

	/** Valores parciais do documento para o CFOP e a alíquota de ICMS (a chave do agrupamento). */
	public RegistroE025(String cfop, BigDecimal aliquota, String indicadorPetroleo, String indicadorImunidade) {
		this.cfop = cfop;
		this.aliquota = aliquota;
		this.indicadorPetroleo = indicadorPetroleo;
		this.indicadorImunidade = indicadorImunidade;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public String getIndicadorPetroleo() {
		return indicadorPetroleo;
	}

	public void setIndicadorPetroleo(String indicadorPetroleo) {
		this.indicadorPetroleo = indicadorPetroleo;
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

	public BigDecimal getValorBaseIcmsST() {
		return valorBaseIcmsST;
	}

	public void setValorBaseIcmsST(BigDecimal valorBaseIcmsST) {
		this.valorBaseIcmsST = valorBaseIcmsST;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public BigDecimal getValorTributadoIss() {
		return valorTributadoIss;
	}

	public void setValorTributadoIss(BigDecimal valorTributadoIss) {
		this.valorTributadoIss = valorTributadoIss;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public BigDecimal getValorOutrasIpi() {
		return valorOutrasIpi;
	}

	public void setValorOutrasIpi(BigDecimal valorOutrasIpi) {
		this.valorOutrasIpi = valorOutrasIpi;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
	}

	public BigDecimal getValorIsentoNaoTributadoIpi() {
		return valorIsentoNaoTributadoIpi;
	}

	public void setValorIsentoNaoTributadoIpi(BigDecimal valorIsentoNaoTributadoIpi) {
		this.valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	/**
	 * All soma methods share one rule. A null argument leaves the total untouched, a null total
	 * adopts the argument, and otherwise BigDecimal.add is used. For example, somaBaseIcms(100.00)
	 * followed by somaBaseIcms(50.00) gives 150.00, and a later somaBaseIcms(null) keeps 150.00.
	 */
	public void somaBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.baseIcms = this.baseIcms == null ? valor : this.baseIcms.add(valor);
		}
	}

	/**
	 * The accounting value is written as the first data column, ahead of the ISS amount and the
	 * CFOP.
	 */
	public void somaValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.valorContabil = this.valorContabil == null ? valor : this.valorContabil.add(valor);
		}
	}

	/**
	 * The ICMS amount for this CFOP and rate pair accumulates the same null-skipping way.
	 */
	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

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

	/**
	 * The ST base and ST amount have accumulators here, whereas RegistroE020 exposes only setters
	 * for its ST totals.
	 */
	public void somaValorBaseIcmsST(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIcmsST = this.valorBaseIcmsST == null ? valor : this.valorBaseIcmsST.add(valor);
		}
	}

	public void somaValorIcmsST(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsST = this.valorIcmsST == null ? valor : this.valorIcmsST.add(valor);
		}
	}

	/**
	 * The ISS amount accumulates here, while RegistroE020 only sets its ISS total.
	 */
	public void somaValorTributadoIss(BigDecimal valor) {
		if (valor != null) {
			this.valorTributadoIss = this.valorTributadoIss == null ? valor : this.valorTributadoIss.add(valor);
		}
	}

	/**
	 * The IPI amount, base, isento and outras values all use the same null-skipping addition.
	 */
	public void somaValorIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorIpi = this.valorIpi == null ? valor : this.valorIpi.add(valor);
		}
	}

	public void somaValorOutrasIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrasIpi = this.valorOutrasIpi == null ? valor : this.valorOutrasIpi.add(valor);
		}
	}

	public void somaValorBaseIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIpi = this.valorBaseIpi == null ? valor : this.valorBaseIpi.add(valor);
		}
	}

	public void somaValorIsentoNaoTributadoIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIpi = this.valorIsentoNaoTributadoIpi == null ? valor : this.valorIsentoNaoTributadoIpi.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// The columns are: register code, accounting value, ISS, CFOP, ICMS base, rate, ICMS, ST
		// base, ST, isento ICMS, outras ICMS, IPI base, IPI, isento IPI and outras IPI, then the
		// two indicators. Every number, the rate included, passes 2 to appendNumero.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorContabil(), 2);
		appendNumero(sb, getValorTributadoIss(), 2);
		// The CFOP sits between numeric columns, so it cannot be moved without shifting the money
		// columns around it.
		appendString(sb, getCfop());
		appendNumero(sb, getBaseIcms(), 2);
		appendNumero(sb, getAliquota(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorBaseIcmsST(), 2);
		appendNumero(sb, getValorIcmsST(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		appendNumero(sb, getValorBaseIpi(), 2);
		appendNumero(sb, getValorIpi(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIpi(), 2);
		appendNumero(sb, getValorOutrasIpi(), 2);
		// Both indicators are written exactly as stored, with no conversion, as the last two
		// columns.
		appendString(sb, getIndicadorPetroleo());
		appendString(sb, getIndicadorImunidade());
		appendFim(sb);
		return sb.toString();
	}
}
