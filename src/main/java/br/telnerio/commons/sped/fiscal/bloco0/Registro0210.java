/*
 * Writes one component line: registro code, component product code, quantity and loss, with the
 * two BigDecimal values formatted by appendNumero.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "0210", descricao = "")
public class Registro0210 extends RegistroSped {

	public static final long serialVersionUID = -6912462727559241874L;

	private String codigoProdutoComponente;
	private BigDecimal quantidade;
	private BigDecimal perda;

	public String getCodigoProdutoComponente() {
		return codigoProdutoComponente;
	}

	public void setCodigoProdutoComponente(String codigoProdutoComponente) {
		this.codigoProdutoComponente = codigoProdutoComponente;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPerda() {
		return perda;
	}

	public void setPerda(BigDecimal perda) {
		this.perda = perda;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoProdutoComponente());
		// The quantity is passed with 6 and the loss with 4 as the last appendNumero argument, so
		// the two columns are formatted differently.
		appendNumero(sb, getQuantidade(), 6);
		appendNumero(sb, getPerda(), 4);
		appendFim(sb);
		return sb.toString();
	}
}
