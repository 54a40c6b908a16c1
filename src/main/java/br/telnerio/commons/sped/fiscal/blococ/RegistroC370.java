/*
 * Models one C370 item line under a C350 note and renders it with getLayout, writing the item
 * number, item code, quantity, unit, value and discount in that order. Instances sit in the owning
 * RegistroC350's itens list, and this class keeps no link back to that parent.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C370", descricao = "")
public class RegistroC370 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -7053390176833840879L;

	private Integer numeroItem;
	private String codigoItem;
	private BigDecimal quantidade;
	private String codigoUnidadeMedida;
	private BigDecimal valorItem;
	private BigDecimal valorDesconto;

	public Integer getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(Integer numeroItem) {
		this.numeroItem = numeroItem;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getCodigoUnidadeMedida() {
		return codigoUnidadeMedida;
	}

	public void setCodigoUnidadeMedida(String codigoUnidadeMedida) {
		this.codigoUnidadeMedida = codigoUnidadeMedida;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// numeroItem is whatever the caller set; the item's position in the owner's list is never
		// used to number it, and a null is passed on as null.
		appendString(sb, getNumeroItem());
		appendString(sb, getCodigoItem());
		// Quantity is written with three decimal places; the value and discount that follow use
		// two.
		appendNumero(sb, getQuantidade(), 3);
		appendString(sb, getCodigoUnidadeMedida());
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
