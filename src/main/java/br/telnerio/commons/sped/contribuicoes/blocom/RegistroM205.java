/*
 * Holds one debit line of the consolidated contribution, made of a field number, a revenue code
 * and an amount, and writes them in that order as one record.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M205", descricao = "")
public class RegistroM205 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 1143437820264478596L;

	private String codigoReceita;
	private BigDecimal valorDebito;
	private String numeroCampo;

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public BigDecimal getValorDebito() {
		return valorDebito;
	}

	public void setValorDebito(BigDecimal valorDebito) {
		this.valorDebito = valorDebito;
	}

	public String getNumeroCampo() {
		return numeroCampo;
	}

	public void setNumeroCampo(String numeroCampo) {
		this.numeroCampo = numeroCampo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroCampo());
		appendString(sb, getCodigoReceita());
		// The amount is written with two decimals. The field number and code go out as strings
		// exactly as set, with no check here.
		appendNumero(sb, getValorDebito(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
