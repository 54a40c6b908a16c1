/*
 * Holds a block H total for one NCM code, built up through somaValorTotal. getLayout writes it as
 * register code, NCM and total with two decimals.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "H060", descricao = "")
public class RegistroH060 extends RegistroSef {

	public static final long serialVersionUID = 6348101662071829210L;

	private String ncm;
	private BigDecimal valorTotal;

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * Null inputs are ignored. The total stays null until the first non-null value arrives, which
	 * becomes the starting total.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNcm());
		appendNumero(sb, getValorTotal(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
