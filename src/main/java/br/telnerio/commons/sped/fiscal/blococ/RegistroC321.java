/*
 * Holds the per-item totals of one C320 group: product code, unit, quantity, item value, discount,
 * ICMS base, ICMS, PIS and COFINS. Each amount can be set directly or accumulated with its soma
 * method, so repeated calls merge several contributions into one line. getLayout writes the
 * quantity with three decimal places and the amounts with two, and blanks PIS and COFINS when
 * isEnviarDadosPisCofinsSpedFiscal is false.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C321", descricao = "")
public class RegistroC321 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 8560948042827349331L;

	/**
	 * Product and unit codes are written exactly as stored; nothing in this class checks or
	 * formats them.
	 */
	private String codigoProduto;
	private String codigoUnidadeMedida;
	private BigDecimal quantidade;
	private BigDecimal valorItem;
	private BigDecimal valorDesconto;
	private BigDecimal valorIcms;
	private BigDecimal valorBaseCalculoIcms;
	private BigDecimal valorPis;
	private BigDecimal valorCofins;

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getCodigoUnidadeMedida() {
		return codigoUnidadeMedida;
	}

	public void setCodigoUnidadeMedida(String codigoUnidadeMedida) {
		this.codigoUnidadeMedida = codigoUnidadeMedida;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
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

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorBaseCalculoIcms() {
		return valorBaseCalculoIcms;
	}

	public void setValorBaseCalculoIcms(BigDecimal valorBaseCalculoIcms) {
		this.valorBaseCalculoIcms = valorBaseCalculoIcms;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	/**
	 * All seven soma methods share one rule: null is ignored, the first non-null value starts the
	 * total, and later values are added; e.g. quantities 2.000, null, 1.500 give 3.500.
	 */
	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			this.quantidade = this.quantidade == null ? valor : this.quantidade.add(valor);
		}
	}

	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	public void somaValorDesconto(BigDecimal valor) {
		if (valor != null) {
			this.valorDesconto = this.valorDesconto == null ? valor : this.valorDesconto.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	public void somaValorBaseCalculoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoIcms = this.valorBaseCalculoIcms == null ? valor : this.valorBaseCalculoIcms.add(valor);
		}
	}

	public void somaValorPis(BigDecimal valor) {
		if (valor != null) {
			this.valorPis = this.valorPis == null ? valor : this.valorPis.add(valor);
		}
	}

	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoProduto());
		// Quantity is the only field with three decimal places; the rest use two.
		appendNumero(sb, getQuantidade(), 3);
		// The unit comes after the quantity in the line, although its field is declared before it.
		appendString(sb, getCodigoUnidadeMedida());
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		// The base is written before the ICMS amount, the reverse of the field declarations.
		appendNumero(sb, getValorBaseCalculoIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		// With the flag false, both fields become empty strings so the line keeps its shape; the
		// PIS and COFINS sums still accumulate but are not written.
		if (isEnviarDadosPisCofinsSpedFiscal()) {
			appendNumero(sb, getValorPis(), 2);
			appendNumero(sb, getValorCofins(), 2);
		} else {
			appendString(sb, "");
			appendString(sb, "");
		}
		appendFim(sb);
		return sb.toString();
	}
}
