/*
 * Order as read from order JSON, implementing PedidoEcommerce. The same ClienteEcommerceWooComerce
 * type holds both billing and shipping data, line items are PedidoItemEcommerceWooCommerce
 * entries, and shipping lines and metadata have their own lists. Money amounts are BigDecimal and
 * the two timestamps are LocalDateTime.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoEcommerceWooCommerce implements PedidoEcommerce {

	/**
	 * The order id is kept as a String, so a numeric JSON id is held as text, while customer_id is
	 * a Long.
	 */
	@JsonProperty("id")
	private String idPedidoEcommerce;
	/**
	 * Each entry's value is read back as text by MetaDataPedidoEcommerceWooCommerce.getValor,
	 * whatever JSON type it arrived as.
	 */
	@JsonProperty("meta_data")
	private List<MetaDataPedidoEcommerceWooCommerce> listaMetaData;
	@JsonProperty("payment_method")
	private String methodoPagamento;
	@JsonProperty("customer_note")
	private String anotacao;
	/**
	 * Both timestamps are LocalDateTime, which carries no zone or offset, and Jackson reads it
	 * only when Java time support is registered on the mapper.
	 */
	@JsonProperty("date_created")
	private LocalDateTime dataCriacao;
	/**
	 * Jackson coerces a JSON text such as "29.35" into BigDecimal by default, so totals sent as
	 * strings still read exactly.
	 */
	@JsonProperty("total")
	private BigDecimal totalPedido;
	@JsonProperty("shipping_total")
	private BigDecimal freteTotal;
	/**
	 * Shipping and billing share ClienteEcommerceWooComerce, so getNome and isValido apply the
	 * same fallback and address check to both.
	 */
	@JsonProperty("shipping")
	private ClienteEcommerceWooComerce dadosEntrega;
	@JsonProperty("line_items")
	private List<PedidoItemEcommerceWooCommerce> items;
	private String status;
	/**
	 * Null when date_paid is absent or null in the JSON.
	 */
	@JsonProperty("date_paid")
	private LocalDateTime dataPagamento;
	@JsonProperty("billing")
	private ClienteEcommerceWooComerce clienteEcommerce;
	@JsonProperty("customer_id")
	private Long idCliente;
	@JsonProperty("shipping_lines")
	private List<PedidoShippingLinesWooCommerce> listaShippingLines;

	public String getIdPedidoEcommerce() {
		return idPedidoEcommerce;
	}

	public void setIdPedidoEcommerce(String idPedidoEcommerce) {
		this.idPedidoEcommerce = idPedidoEcommerce;
	}

	public List<MetaDataPedidoEcommerceWooCommerce> getListaMetaData() {
		return listaMetaData;
	}

	public void setListaMetaData(List<MetaDataPedidoEcommerceWooCommerce> listaMetaData) {
		this.listaMetaData = listaMetaData;
	}

	public String getMethodoPagamento() {
		return methodoPagamento;
	}

	public void setMethodoPagamento(String methodoPagamento) {
		this.methodoPagamento = methodoPagamento;
	}

	public String getAnotacao() {
		return anotacao;
	}

	public void setAnotacao(String anotacao) {
		this.anotacao = anotacao;
	}

	public LocalDateTime getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(LocalDateTime dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public BigDecimal getTotalPedido() {
		return totalPedido;
	}

	public void setTotalPedido(BigDecimal totalPedido) {
		this.totalPedido = totalPedido;
	}

	public BigDecimal getFreteTotal() {
		return freteTotal;
	}

	public void setFreteTotal(BigDecimal freteTotal) {
		this.freteTotal = freteTotal;
	}

	public ClienteEcommerceWooComerce getDadosEntrega() {
		return dadosEntrega;
	}

	public void setDadosEntrega(ClienteEcommerceWooComerce dadosEntrega) {
		this.dadosEntrega = dadosEntrega;
	}

	public List<PedidoItemEcommerceWooCommerce> getItems() {
		return items;
	}

	public void setItems(List<PedidoItemEcommerceWooCommerce> items) {
		this.items = items;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public LocalDateTime getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(LocalDateTime dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	public ClienteEcommerceWooComerce getClienteEcommerce() {
		return clienteEcommerce;
	}

	public void setClienteEcommerce(ClienteEcommerceWooComerce clienteEcommerce) {
		this.clienteEcommerce = clienteEcommerce;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public List<PedidoShippingLinesWooCommerce> getListaShippingLines() {
		return listaShippingLines;
	}

	public void setListaShippingLines(List<PedidoShippingLinesWooCommerce> listaShippingLines) {
		this.listaShippingLines = listaShippingLines;
	}
}
