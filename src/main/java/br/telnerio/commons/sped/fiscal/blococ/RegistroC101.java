package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C101", descricao = "")
public class RegistroC101 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 7273920607240001446L;

	private BigDecimal fundoCombatePobreza;
	private BigDecimal valorIcmsDestino;
	private BigDecimal valorIcmsRemetente;

	public BigDecimal getFundoCombatePobreza() {
		return fundoCombatePobreza;
	}

	public void setFundoCombatePobreza(BigDecimal fundoCombatePobreza) {
		this.fundoCombatePobreza = fundoCombatePobreza;
	}

	public BigDecimal getValorIcmsDestino() {
		return valorIcmsDestino;
	}

	public void setValorIcmsDestino(BigDecimal valorIcmsDestino) {
		this.valorIcmsDestino = valorIcmsDestino;
	}

	public BigDecimal getValorIcmsRemetente() {
		return valorIcmsRemetente;
	}

	public void setValorIcmsRemetente(BigDecimal valorIcmsRemetente) {
		this.valorIcmsRemetente = valorIcmsRemetente;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getFundoCombatePobreza(), 2);
		appendNumero(sb, getValorIcmsDestino(), 2);
		appendNumero(sb, getValorIcmsRemetente(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
