/*
 * Holds one analytic group of a C300 summary: the parts of the tax situation, CFOP, rate, and
 * running totals of operation value, ICMS base and ICMS, filled with setters or the soma methods.
 * The tax situation code is not stored; it is derived at layout time from the origin and the CST
 * or CSOSN. C321 children in a map and two item lists are kept alongside and are not written by
 * getLayout.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C320", descricao = "")
public class RegistroC320 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 4153611727079506950L;

	/**
	 * Keyed by string; a second child under the same key replaces the first.
	 */
	private Map<String, RegistroC321> registrosC321 = new HashMap<>();
	/**
	 * A regular CST and a Simples Nacional CSOSN can both be set; the regular CST wins when both
	 * are present.
	 */
	private CstSNICMS cstICMSSN;
	private CstICMS cstICMS;
	private String cfop;
	private BigDecimal aliquotaICMS;
	private OrigemProduto origemProduto;
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private List<Item> itens = new ArrayList<>();
	private List<NotaFiscalItem> itensNotaFiscal = new ArrayList<>();

	public Map<String, RegistroC321> getRegistrosC321() {
		return registrosC321;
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

	public OrigemProduto getOrigemProduto() {
		return origemProduto;
	}

	public void setOrigemProduto(OrigemProduto origemProduto) {
		this.origemProduto = origemProduto;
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

	public List<Item> getItens() {
		return itens;
	}

	public List<NotaFiscalItem> getItensNotaFiscal() {
		return itensNotaFiscal;
	}

	/**
	 * Null amounts are skipped and the first non-null one becomes the total; e.g. 100.00 then
	 * 50.00 gives 150.00, and with no adds the field stays null.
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

	/** CST_ICMS: origin of the goods followed by the CST, or the Simples Nacional CSOSN alone. */
	public String getSituacaoTributariaSped() {
		// A missing origin becomes an empty prefix rather than a dereference of null.
		String origem = getOrigemProduto() != null ? String.valueOf(getOrigemProduto().getId()) : "";
		// Worked example: origin id 0 and CST id "20" give "020"; with only the CSOSN "102" set,
		// the result is "102" and the origin is dropped.
		if (getCstICMS() != null) {
			return origem + getCstICMS().getId();
		}
		// With neither code set, the result is the origin alone, or an empty string when the
		// origin is also missing.
		return getCstICMSSN() != null ? getCstICMSSN().getId() : origem;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributariaSped());
		appendString(sb, getCfop());
		// The rate and the three totals are written with two decimal places, in that order.
		appendNumero(sb, getAliquotaICMS(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		// VL_RED_BC and COD_OBS: not kept for the daily summary
		appendNumero(sb, null, 2);
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
