/*
 * Holds a block H total for one product type, built up through somaValorTotal. getLayout writes it
 * as register code, product type id and total with two decimals.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoSef;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "H050", descricao = "")
public class RegistroH050 extends RegistroSef {

	public static final long serialVersionUID = -6387917675662870344L;

	private TipoProdutoSef tipoProduto;
	private BigDecimal valorTotal;

	public TipoProdutoSef getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(TipoProdutoSef tipoProduto) {
		this.tipoProduto = tipoProduto;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * Skips null values; while the total is null, the first value is taken as it is. Example:
	 * adding 10.00 then 2.50 gives 12.50.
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
		// An unset product type is written as null instead of throwing.
		appendString(sb, getTipoProduto() == null ? null : getTipoProduto().getId());
		appendNumero(sb, getValorTotal(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
