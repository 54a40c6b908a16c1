package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M211", descricao = "")
public class RegistroM211 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 4996303327578155651L;

	private BigDecimal baseApurada;
	private BigDecimal exclusaoDRE;
	private BigDecimal exclusaoSociedade;
	private BigDecimal valorAposExclusoes;

	public BigDecimal getBaseApurada() {
		return baseApurada;
	}

	public void setBaseApurada(BigDecimal baseApurada) {
		this.baseApurada = baseApurada;
	}

	public BigDecimal getExclusaoDRE() {
		return exclusaoDRE;
	}

	public void setExclusaoDRE(BigDecimal exclusaoDRE) {
		this.exclusaoDRE = exclusaoDRE;
	}

	public BigDecimal getExclusaoSociedade() {
		return exclusaoSociedade;
	}

	public void setExclusaoSociedade(BigDecimal exclusaoSociedade) {
		this.exclusaoSociedade = exclusaoSociedade;
	}

	public BigDecimal getValorAposExclusoes() {
		return valorAposExclusoes;
	}

	public void setValorAposExclusoes(BigDecimal valorAposExclusoes) {
		this.valorAposExclusoes = valorAposExclusoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getBaseApurada(), 2);
		appendNumero(sb, getExclusaoDRE(), 2);
		appendNumero(sb, getExclusaoSociedade(), 2);
		appendNumero(sb, getValorAposExclusoes(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
