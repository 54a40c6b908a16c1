package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M210", descricao = "")
public class RegistroM210 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 9173445700983821905L;

	private String codigoContribuicaoSocialApurada;
	private BigDecimal aliquota;
	private BigDecimal valorBaseCalculoContribuicao;
	private BigDecimal valorContribuicaoPeriodo;

	public String getCodigoContribuicaoSocialApurada() {
		return codigoContribuicaoSocialApurada;
	}

	public void setCodigoContribuicaoSocialApurada(String codigoContribuicaoSocialApurada) {
		this.codigoContribuicaoSocialApurada = codigoContribuicaoSocialApurada;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getValorBaseCalculoContribuicao() {
		return valorBaseCalculoContribuicao;
	}

	public void setValorBaseCalculoContribuicao(BigDecimal valorBaseCalculoContribuicao) {
		this.valorBaseCalculoContribuicao = valorBaseCalculoContribuicao;
	}

	public BigDecimal getValorContribuicaoPeriodo() {
		return valorContribuicaoPeriodo;
	}

	public void setValorContribuicaoPeriodo(BigDecimal valorContribuicaoPeriodo) {
		this.valorContribuicaoPeriodo = valorContribuicaoPeriodo;
	}

	public void somaValorBaseCalculoContribuicao(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoContribuicao = this.valorBaseCalculoContribuicao == null ? valor : this.valorBaseCalculoContribuicao.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoContribuicaoSocialApurada());
		appendNumero(sb, getAliquota(), 2);
		appendNumero(sb, getValorBaseCalculoContribuicao(), 2);
		appendNumero(sb, getValorContribuicaoPeriodo(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
