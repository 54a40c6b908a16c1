package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C190", descricao = "")
public class RegistroC190 extends RegistroAnaliticoDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -4752584743961938230L;

	private BigDecimal aliquotaICMS;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorBaseICMSSubstituicao;
	private BigDecimal valorICMS;
	private BigDecimal valorICMSSubstituicao;
	private BigDecimal valorReducaoBaseICMS;
	private String situacaoTributaria;
	private String cfop;
	private BigDecimal valorTotal;
	private CstICMS cstICMS;
	private CstSNICMS cstICMSSN;
	private OrigemProduto origemProduto;
	private RegistroC191 registroC191;
	private String numeroNota;
	private TipoOperacao tipoOperacao;

	public BigDecimal getAliquotaICMS() {
		return aliquotaICMS;
	}

	public void setAliquotaICMS(BigDecimal aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public BigDecimal getValorBaseICMS() {
		return valorBaseICMS;
	}

	public void setValorBaseICMS(BigDecimal valorBaseICMS) {
		this.valorBaseICMS = valorBaseICMS;
	}

	public BigDecimal getValorBaseICMSSubstituicao() {
		return valorBaseICMSSubstituicao;
	}

	public void setValorBaseICMSSubstituicao(BigDecimal valorBaseICMSSubstituicao) {
		this.valorBaseICMSSubstituicao = valorBaseICMSSubstituicao;
	}

	public BigDecimal getValorICMS() {
		return valorICMS;
	}

	public void setValorICMS(BigDecimal valorICMS) {
		this.valorICMS = valorICMS;
	}

	public BigDecimal getValorICMSSubstituicao() {
		return valorICMSSubstituicao;
	}

	public void setValorICMSSubstituicao(BigDecimal valorICMSSubstituicao) {
		this.valorICMSSubstituicao = valorICMSSubstituicao;
	}

	public BigDecimal getValorReducaoBaseICMS() {
		return valorReducaoBaseICMS;
	}

	public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
		this.valorReducaoBaseICMS = valorReducaoBaseICMS;
	}

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public CstICMS getCstICMS() {
		return cstICMS;
	}

	public void setCstICMS(CstICMS cstICMS) {
		this.cstICMS = cstICMS;
	}

	public CstSNICMS getCstICMSSN() {
		return cstICMSSN;
	}

	public void setCstICMSSN(CstSNICMS cstICMSSN) {
		this.cstICMSSN = cstICMSSN;
	}

	public OrigemProduto getOrigemProduto() {
		return origemProduto;
	}

	public void setOrigemProduto(OrigemProduto origemProduto) {
		this.origemProduto = origemProduto;
	}

	public RegistroC191 getRegistroC191() {
		return registroC191;
	}

	public void setRegistroC191(RegistroC191 registroC191) {
		this.registroC191 = registroC191;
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
		appendNumero(sb, getAliquotaICMS(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorBaseICMSSubstituicao(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorICMSSubstituicao(), 2);
		appendNumero(sb, getValorReducaoBaseICMS(), 2);
		appendString(sb, getSituacaoTributaria());
		appendString(sb, getCfop());
		appendNumero(sb, getValorTotal(), 2);
		appendEnum(sb, getCstICMS());
		appendEnum(sb, getCstICMSSN());
		appendEnum(sb, getOrigemProduto());
		appendString(sb, getNumeroNota());
		appendEnum(sb, getTipoOperacao());
		appendFim(sb);
		return sb.toString();
	}
}
