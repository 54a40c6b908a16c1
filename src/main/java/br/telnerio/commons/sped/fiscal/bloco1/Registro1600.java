/*
 * Holds one 1600 record's participant code with a credit total and a debit total, each built from
 * any number of amounts through its soma method, and getLayout writes the code, the credit total
 * and the debit total, with both totals at 2 decimal places.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1600", descricao = "")
public class Registro1600 extends RegistroSped {

	public static final long serialVersionUID = -6115786320127009670L;

	private String codigoParticipante;
	private BigDecimal totalCredito;
	private BigDecimal totalDebito;

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public BigDecimal getTotalCredito() {
		return totalCredito;
	}

	public void setTotalCredito(BigDecimal totalCredito) {
		this.totalCredito = totalCredito;
	}

	public BigDecimal getTotalDebito() {
		return totalDebito;
	}

	public void setTotalDebito(BigDecimal totalDebito) {
		this.totalDebito = totalDebito;
	}

	/**
	 * Ignores null; the first non-null value replaces the initial null and later ones are added,
	 * so 100.00 then 50.00 gives 150.00. Both totals start null, so a total that never received a
	 * value reaches appendNumero as null.
	 */
	public void somaTotalCredito(BigDecimal valor) {
		if (valor != null) {
			this.totalCredito = this.totalCredito == null ? valor : this.totalCredito.add(valor);
		}
	}

	public void somaTotalDebito(BigDecimal valor) {
		if (valor != null) {
			this.totalDebito = this.totalDebito == null ? valor : this.totalDebito.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoParticipante());
		appendNumero(sb, getTotalCredito(), 2);
		appendNumero(sb, getTotalDebito(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
