/*
 * Writes a three-field line linking a product to an item code, codigoItemAtomico, with a
 * BigDecimal quantidade.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "0221", descricao = "")
public class Registro0221 extends RegistroSped {

	public static final long serialVersionUID = -2897521247768901832L;

	private BigDecimal quantidade;
	private String codigoItemAtomico;

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getCodigoItemAtomico() {
		return codigoItemAtomico;
	}

	public void setCodigoItemAtomico(String codigoItemAtomico) {
		this.codigoItemAtomico = codigoItemAtomico;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The item code comes before the quantity in the output, the reverse of the field order;
		// the quantity goes to appendNumero with 6 as its last argument.
		appendString(sb, getCodigoItemAtomico());
		appendNumero(sb, getQuantidade(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
