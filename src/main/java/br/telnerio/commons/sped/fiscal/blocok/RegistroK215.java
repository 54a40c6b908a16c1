/*
 * Holds one destination item under a K210 and writes its item code and quantity, the quantity with
 * 6 decimal places. The quantity can be set directly or built up through somaQuantidadeDestido.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "K215", descricao = "")
public class RegistroK215 extends RegistroSped {

	public static final long serialVersionUID = 5873742714685203213L;

	private String codigoItemDestino;
	private BigDecimal quantidadeDestido;

	public String getCodigoItemDestino() {
		return codigoItemDestino;
	}

	public void setCodigoItemDestino(String codigoItemDestino) {
		this.codigoItemDestino = codigoItemDestino;
	}

	public BigDecimal getQuantidadeDestido() {
		return quantidadeDestido;
	}

	public void setQuantidadeDestido(BigDecimal quantidadeDestido) {
		this.quantidadeDestido = quantidadeDestido;
	}

	/**
	 * Adds to the quantity across calls: a null argument is ignored and the first non-null value
	 * replaces a null total, so 1.5 followed by 2 gives 3.5.
	 */
	public void somaQuantidadeDestido(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeDestido = this.quantidadeDestido == null ? valor : this.quantidadeDestido.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoItemDestino());
		appendNumero(sb, getQuantidadeDestido(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
