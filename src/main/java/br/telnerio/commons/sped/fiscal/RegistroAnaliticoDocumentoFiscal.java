/*
 * Abstract base for analytic RegistroSped records. It holds classifying fields (origin, CFOP, ICMS
 * rate, regular or Simples Nacional CST, note number, operation type) and running totals for
 * value, ICMS base and amount, ICMS-ST base and amount, IPI and base reduction. Callers set the
 * classifying fields, then pass each amount through the matching soma method, which treats a null
 * running total as empty. getSituacaoTributariaSped joins the origin and the CST into one code.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import java.math.BigDecimal;

public abstract class RegistroAnaliticoDocumentoFiscal extends RegistroSped {

	private OrigemProduto origemProduto;
	private String cfop;
	private BigDecimal aliquotaICMS;
	/**
	 * When both cstICMS and cstICMSSN are set, getSituacaoTributariaSped uses cstICMS and ignores
	 * cstICMSSN.
	 */
	private CstSNICMS cstICMSSN;
	private CstICMS cstICMS;
	private String numeroNota;
	private TipoOperacao tipoOperacao;
	/**
	 * The totals start as null, not zero, so each getter returns null until a setter or a soma
	 * method supplies a value.
	 */
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private BigDecimal valorBaseICMSSubstituicao;
	private BigDecimal valorICMSSubstituicao;
	private BigDecimal valorIPI;
	private BigDecimal valorReducaoBaseICMS;

	public OrigemProduto getOrigemProduto() {
		return origemProduto;
	}

	public void setOrigemProduto(OrigemProduto origemProduto) {
		this.origemProduto = origemProduto;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getAliquotaICMS() {
		return aliquotaICMS;
	}

	public void setAliquotaICMS(BigDecimal aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public CstSNICMS getCstICMSSN() {
		return cstICMSSN;
	}

	public void setCstICMSSN(CstSNICMS cstICMSSN) {
		this.cstICMSSN = cstICMSSN;
	}

	public CstICMS getCstICMS() {
		return cstICMS;
	}

	public void setCstICMS(CstICMS cstICMS) {
		this.cstICMS = cstICMS;
	}

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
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

	public BigDecimal getValorBaseICMSSubstituicao() {
		return valorBaseICMSSubstituicao;
	}

	public void setValorBaseICMSSubstituicao(BigDecimal valorBaseICMSSubstituicao) {
		this.valorBaseICMSSubstituicao = valorBaseICMSSubstituicao;
	}

	public BigDecimal getValorICMSSubstituicao() {
		return valorICMSSubstituicao;
	}

	public void setValorICMSSubstituicao(BigDecimal valorICMSSubstituicao) {
		this.valorICMSSubstituicao = valorICMSSubstituicao;
	}

	public BigDecimal getValorIPI() {
		return valorIPI;
	}

	public void setValorIPI(BigDecimal valorIPI) {
		this.valorIPI = valorIPI;
	}

	public BigDecimal getValorReducaoBaseICMS() {
		return valorReducaoBaseICMS;
	}

	public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
		this.valorReducaoBaseICMS = valorReducaoBaseICMS;
	}

	/**
	 * A null argument leaves the total unchanged, and a null total simply takes the argument. For
	 * example, null, then 10, then 2.50 gives 12.50. Every other soma method follows the same rule
	 * for its own field.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	public void somaValorBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMS = this.valorBaseICMS == null ? valor : this.valorBaseICMS.add(valor);
		}
	}

	public void somaValorICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorICMS = this.valorICMS == null ? valor : this.valorICMS.add(valor);
		}
	}

	public void somaValorBaseICMSSubstituicao(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMSSubstituicao = this.valorBaseICMSSubstituicao == null ? valor : this.valorBaseICMSSubstituicao.add(valor);
		}
	}

	public void somaValorICMSSubstituicao(BigDecimal valor) {
		if (valor != null) {
			this.valorICMSSubstituicao = this.valorICMSSubstituicao == null ? valor : this.valorICMSSubstituicao.add(valor);
		}
	}

	public void somaValorIPI(BigDecimal valor) {
		if (valor != null) {
			this.valorIPI = this.valorIPI == null ? valor : this.valorIPI.add(valor);
		}
	}

	/**
	 * Like the other soma methods, this adds without rounding, so the total keeps the largest
	 * scale among its inputs. For example, 1.5 plus 2.25 gives 3.75.
	 */
	public void somaValorReducaoBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorReducaoBaseICMS = this.valorReducaoBaseICMS == null ? valor : this.valorReducaoBaseICMS.add(valor);
		}
	}

	/** CST do ICMS do analitico: origem da mercadoria seguida do CST (ou do CSOSN no Simples Nacional). */
	public String getSituacaoTributariaSped() {
		// A missing origin adds an empty prefix instead of failing, so the code then falls back to
		// the CST alone.
		String origem = getOrigemProduto() != null ? String.valueOf(getOrigemProduto().getId()) : "";
		if (getCstICMS() != null) {
			// The origin id and the CST id are joined as text. For example, origin 1 and CST id 20
			// give "120".
			return origem + getCstICMS().getId();
		}
		// For Simples Nacional the CSOSN id is returned without the origin. With neither CST set,
		// only the origin text is returned, and it is empty when the origin is null too.
		return getCstICMSSN() != null ? getCstICMSSN().getId() : origem;
	}
}
