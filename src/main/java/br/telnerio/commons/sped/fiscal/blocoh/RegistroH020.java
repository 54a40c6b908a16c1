/*
 * Produces the tax detail line for an inventory item: the combined tax situation code, the ICMS
 * base and an ICMS value derived from base and rate. The code and the value are computed from the
 * stored fields on each call, so getLayout always reflects the latest setters. The reduction
 * percentage and the product code are only stored; getLayout reads neither of them.
 */
package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "H020", descricao = "")
public class RegistroH020 extends RegistroSped {

	public static final long serialVersionUID = 7440943566978009200L;

	private CstSNICMS csosn;
	private CstICMS cst;
	private BigDecimal baseCalculo;
	private BigDecimal aliquota;
	private BigDecimal percentualReducaoIcms;
	private OrigemProduto origem;
	private String codigoProduto;

	public CstSNICMS getCsosn() {
		return csosn;
	}

	public void setCsosn(CstSNICMS csosn) {
		this.csosn = csosn;
	}

	public CstICMS getCst() {
		return cst;
	}

	public void setCst(CstICMS cst) {
		this.cst = cst;
	}

	public BigDecimal getBaseCalculo() {
		return baseCalculo;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getPercentualReducaoIcms() {
		return percentualReducaoIcms;
	}

	public void setPercentualReducaoIcms(BigDecimal percentualReducaoIcms) {
		this.percentualReducaoIcms = percentualReducaoIcms;
	}

	public OrigemProduto getOrigem() {
		return origem;
	}

	public void setOrigem(OrigemProduto origem) {
		this.origem = origem;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	/** CST_ICMS of the layout: origin digit followed by the ICMS code, or the Simples Nacional CSOSN alone. */
	public String getSituacaoTributariaSped() {
		// An origin is prefixed only when a CST is present. With an origin id of 0 and a CST id of
		// 60, the result is 060; without an origin, the CST id goes alone.
		String origem = getOrigem() != null ? String.valueOf(getOrigem().getId()) : "";
		// With no CST, the CSOSN id is returned without the origin. With neither, the result is
		// the origin alone, or an empty string when the origin is null as well.
		if (getCst() != null) {
			return origem + getCst().getId();
		}
		// Simples Nacional: the CSOSN goes alone, as in C170
		return getCsosn() != null ? getCsosn().getId() : origem;
	}

	/** VL_ICMS: the ICMS on the base at the item's rate. */
	public BigDecimal getValorIcms() {
		// A null or zero base, or a null or zero rate, yields zero without calling valorDesconto,
		// so this method never returns null.
		if (Util.bigDecimalNullOrZero(getBaseCalculo()) || Util.bigDecimalNullOrZero(getAliquota())) {
			return BigDecimal.ZERO;
		}
		// Both values are known to be non-null and non-zero here; 2 is passed as the last
		// argument, matching the 2 places getLayout writes.
		return Util.valorDesconto(getBaseCalculo(), getAliquota(), 2);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributariaSped());
		appendNumero(sb, getBaseCalculo(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
