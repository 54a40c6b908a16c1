package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class PedidoEcommerceWooCommerce implements PedidoEcommerce {

	private String idPedidoEcommerce;
	private List<MetaDataPedidoEcommerceWooCommerce> listaMetaData;
	private String methodoPagamento;
	private String anotacao;
	private LocalDateTime dataCriacao;
	private BigDecimal totalPedido;
	private BigDecimal freteTotal;
	private ClienteEcommerceWooComerce dadosEntrega;
	private List<PedidoItemEcommerceWooCommerce> items;
	private String status;
	private LocalDateTime dataPagamento;
	private ClienteEcommerceWooComerce clienteEcommerce;
	private Long idCliente;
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
