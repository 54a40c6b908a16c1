package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C850", descricao = "")
public class RegistroC850 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -1914526824958725458L;

	private String cfop;
	private BigDecimal aliquotaIcms;
	private BigDecimal valorTotal;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private String situacaoTributaria;
	private BigDecimal baseCalculoIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorOperacao;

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

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public BigDecimal getBaseCalculoIcms() {
		return baseCalculoIcms;
	}

	public void setBaseCalculoIcms(BigDecimal baseCalculoIcms) {
		this.baseCalculoIcms = baseCalculoIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorOperacao() {
		return valorOperacao;
	}

	public void setValorOperacao(BigDecimal valorOperacao) {
		this.valorOperacao = valorOperacao;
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

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCfop());
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendString(sb, getSituacaoTributaria());
		appendNumero(sb, getBaseCalculoIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorOperacao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
