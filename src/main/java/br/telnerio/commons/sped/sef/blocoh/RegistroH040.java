/*
 * Holds a block H total for one possession of the item, built up through somaValorTotal. getLayout
 * writes it as register code, possession and total with two decimals.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "H040", descricao = "")
public class RegistroH040 extends RegistroSef {

	public static final long serialVersionUID = -2880555985332023820L;

	private PosseItem posseItem;
	private BigDecimal valorTotal;

	public PosseItem getPosseItem() {
		return posseItem;
	}

	public void setPosseItem(PosseItem posseItem) {
		this.posseItem = posseItem;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * Null values are ignored. The first non-null value becomes the total and later ones are added
	 * to it, so a total that never received a value stays null.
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
		appendEnum(sb, getPosseItem());
		appendNumero(sb, getValorTotal(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
