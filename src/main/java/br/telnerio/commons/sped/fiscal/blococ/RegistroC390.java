/*
 * Models a C390 analytic summary of a C350 note, holding totals for one tax situation and CFOP
 * combination. The totals are built up by repeated soma calls and then written by getLayout. Each
 * soma method ignores a null argument and treats a null total as empty, so the first value becomes
 * the total. The CST field is not stored; getSituacaoTributariaSped derives it from the product
 * origin and either the regular ICMS code or the Simples Nacional code.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C390", descricao = "")
public class RegistroC390 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -3454611365014354814L;

	private String cfop;
	private OrigemProduto origemProduto;
	/**
	 * When both this and cstICMS are set, getSituacaoTributariaSped uses cstICMS and ignores this
	 * field.
	 */
	private CstSNICMS cstICMSSN;
	private CstICMS cstICMS;
	private BigDecimal aliquotaICMS;
	private BigDecimal valorReducaoBaseICMS;
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	/**
	 * Kept for callers only; getLayout never writes it.
	 */
	private String numeroNota;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public OrigemProduto getOrigemProduto() {
		return origemProduto;
	}

	public void setOrigemProduto(OrigemProduto origemProduto) {
		this.origemProduto = origemProduto;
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

	public BigDecimal getAliquotaICMS() {
		return aliquotaICMS;
	}

	public void setAliquotaICMS(BigDecimal aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public BigDecimal getValorReducaoBaseICMS() {
		return valorReducaoBaseICMS;
	}

	public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
		this.valorReducaoBaseICMS = valorReducaoBaseICMS;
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

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	/**
	 * Accumulates like the other soma methods: a null argument is ignored, the first value is
	 * taken as it is, and later values are added. For example, null, then 10.00, then 5.50 gives
	 * 15.50.
	 */
	public void somaValorReducaoBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorReducaoBaseICMS = this.valorReducaoBaseICMS == null ? valor : this.valorReducaoBaseICMS.add(valor);
		}
	}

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

	/**
	 * CST_ICMS of the layout: origin digit followed by the ICMS code, or the Simples Nacional CSOSN alone.
	 */
	public String getSituacaoTributariaSped() {
		// The origin becomes the string of its id, or an empty string when it is absent, so a
		// missing origin never adds the text null.
		String origem = getOrigemProduto() != null ? String.valueOf(getOrigemProduto().getId()) : "";
		// With cstICMS set, the origin and the code are concatenated. An origin with id 0 and a
		// code with id "20" give "020"; with no origin, the code stands alone.
		if (getCstICMS() != null) {
			return origem + getCstICMS().getId();
		}
		// Simples Nacional: the CSOSN goes alone, as in C170
		return getCstICMSSN() != null ? getCstICMSSN().getId() : origem;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributariaSped());
		appendString(sb, getCfop());
		// The layout order, not the declaration order, decides the line: the base reduction is
		// written after the ICMS value.
		appendNumero(sb, getAliquotaICMS(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		// A final field that is always written empty.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
