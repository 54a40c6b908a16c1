/*
 * Describes how one order was invoiced: the invoice number, the invoiced amount, the order id and
 * the invoicing date. Jackson binds each of these to a snake_case JSON key.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoFaturamentoMercosEcommerce {

	@JsonProperty("numero_nf")
	private String numeroNota;
	@JsonProperty("valor_faturado")
	private BigDecimal valorFaturado;
	/**
	 * A primitive long, so an order id missing from the JSON leaves 0 rather than null.
	 */
	@JsonProperty("pedido_id")
	private long idPedido;
	/**
	 * Kept as the raw string from the JSON; nothing here parses the date or checks its format.
	 */
	@JsonProperty("data_faturamento")
	private String dataFaturamento;

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	public BigDecimal getValorFaturado() {
		return valorFaturado;
	}

	public void setValorFaturado(BigDecimal valorFaturado) {
		this.valorFaturado = valorFaturado;
	}

	public long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(long idPedido) {
		this.idPedido = idPedido;
	}

	public String getDataFaturamento() {
		return dataFaturamento;
	}

	public void setDataFaturamento(String dataFaturamento) {
		this.dataFaturamento = dataFaturamento;
	}
}
