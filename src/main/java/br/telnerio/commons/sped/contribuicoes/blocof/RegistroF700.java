package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F700", descricao = "")
public class RegistroF700 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = 672576105228491771L;

	private BigDecimal valorDeduzirPis;
	private BigDecimal valorDeduzirCofins;
	private boolean cumulativa;

	public BigDecimal getValorDeduzirPis() {
		return valorDeduzirPis;
	}

	public void setValorDeduzirPis(BigDecimal valorDeduzirPis) {
		this.valorDeduzirPis = valorDeduzirPis;
	}

	public BigDecimal getValorDeduzirCofins() {
		return valorDeduzirCofins;
	}

	public void setValorDeduzirCofins(BigDecimal valorDeduzirCofins) {
		this.valorDeduzirCofins = valorDeduzirCofins;
	}

	public boolean isCumulativa() {
		return cumulativa;
	}

	public void setCumulativa(boolean cumulativa) {
		this.cumulativa = cumulativa;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorDeduzirPis(), 2);
		appendNumero(sb, getValorDeduzirCofins(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
