/*
 * Holds the three FCP amounts of the analytic register it belongs to, built either with setters or
 * by summing item values through the soma methods. getLayout writes them after the register code
 * with two decimal places each.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C191", descricao = "")
public class RegistroC191 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 5474913408730656948L;

	private BigDecimal valorFcpInterno;
	private BigDecimal valorFcpST;
	private BigDecimal valorFcpSTAnterior;

	public BigDecimal getValorFcpInterno() {
		return valorFcpInterno;
	}

	public void setValorFcpInterno(BigDecimal valorFcpInterno) {
		this.valorFcpInterno = valorFcpInterno;
	}

	public BigDecimal getValorFcpST() {
		return valorFcpST;
	}

	public void setValorFcpST(BigDecimal valorFcpST) {
		this.valorFcpST = valorFcpST;
	}

	public BigDecimal getValorFcpSTAnterior() {
		return valorFcpSTAnterior;
	}

	public void setValorFcpSTAnterior(BigDecimal valorFcpSTAnterior) {
		this.valorFcpSTAnterior = valorFcpSTAnterior;
	}

	/**
	 * Each soma method ignores null and takes the first non-null value as the starting total; e.g.
	 * adding 1.00, then null, then 0.50 leaves 1.50, and with no adds the field stays null.
	 */
	public void somaValorFcpInterno(BigDecimal valor) {
		if (valor != null) {
			this.valorFcpInterno = this.valorFcpInterno == null ? valor : this.valorFcpInterno.add(valor);
		}
	}

	/**
	 * Sums keep whatever scale BigDecimal.add produces; the 2 passed to appendNumero at layout
	 * time is the only place a precision is given.
	 */
	public void somaValorFcpST(BigDecimal valor) {
		if (valor != null) {
			this.valorFcpST = this.valorFcpST == null ? valor : this.valorFcpST.add(valor);
		}
	}

	public void somaValorFcpSTAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorFcpSTAnterior = this.valorFcpSTAnterior == null ? valor : this.valorFcpSTAnterior.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorFcpInterno(), 2);
		appendNumero(sb, getValorFcpST(), 2);
		appendNumero(sb, getValorFcpSTAnterior(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
