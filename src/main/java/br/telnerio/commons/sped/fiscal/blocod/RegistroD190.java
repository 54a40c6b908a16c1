package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D190", descricao = "")
public class RegistroD190 extends RegistroAnaliticoDocumentoFiscal {

	public static final long serialVersionUID = 7713802910061920965L;

	private CstSNICMS cstICMSSN;
	private CstICMS cstICMS;
	private OrigemProduto origemProduto;
	private String cfop;
	private BigDecimal aliquotaICMS;
	private String numeroNota;
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private BigDecimal valorReducaoBaseICMS;
	private TipoOperacao tipoOperacao;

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

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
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

	public BigDecimal getValorReducaoBaseICMS() {
		return valorReducaoBaseICMS;
	}

	public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
		this.valorReducaoBaseICMS = valorReducaoBaseICMS;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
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

	public void somaValorReducaoBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorReducaoBaseICMS = this.valorReducaoBaseICMS == null ? valor : this.valorReducaoBaseICMS.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCstICMSSN());
		appendEnum(sb, getCstICMS());
		appendEnum(sb, getOrigemProduto());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaICMS(), 2);
		appendString(sb, getNumeroNota());
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		appendEnum(sb, getTipoOperacao());
		appendFim(sb);
		return sb.toString();
	}
}
