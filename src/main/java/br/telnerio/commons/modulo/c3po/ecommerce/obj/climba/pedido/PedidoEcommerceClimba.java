/*
 * Order as read from the platform, implementing PedidoEcommerce as PedidoEcommerceConectavenda
 * also does. It nests the customer, carrier list, payment, items, shipping and delivery address as
 * separate beans. Money uses BigDecimal, while status and order date stay raw strings. Every
 * reference field starts as null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.util.List;

public class PedidoEcommerceClimba implements PedidoEcommerce {

	/**
	 * String id of the order on the platform side.
	 */
	private String idPedido;
	/**
	 * Customer with documents, phones and its own address.
	 */
	private PedidoClienteEcommerceClimba clienteClimba;
	/**
	 * Raw string, not StatusPedidoEcommerceClimba, so any status text is kept without checking.
	 */
	private String status;
	/**
	 * List of carrier entries, each holding a label URL; the field name is spelled as shown.
	 */
	private List<PedidoTransportadoraEcommerceClimba> listaOrdemTranpostadora;
	/**
	 * Payment description, method type and payment date, all strings.
	 */
	private PedidoPagamentoEcommerceClimba pagamentoPedidoClimba;
	/**
	 * Line items; null until set, so callers must check before iterating.
	 */
	private List<PedidoItemEcommerceClimba> listaItens;
	private String comentarioCliente;
	/**
	 * Order date kept as text; no parsing or format check happens here.
	 */
	private String dataPedido;
	/**
	 * Primitive int, so a missing instalment count reads as 0.
	 */
	private int quantidadeParcelas;
	/**
	 * BigDecimal keeps decimal amounts exact; the total is stored as given and is not recomputed
	 * from the items.
	 */
	private BigDecimal valorTotal;
	/**
	 * Freight amount kept apart from the total, with no check that the two agree.
	 */
	private BigDecimal valorFrete;
	/**
	 * Shipping description and identification strings.
	 */
	private PedidoEnvioEcommerceClimba envio;
	/**
	 * Delivery address, of the same type as the customer's address.
	 */
	private PedidoEnderecoEcommerceClimba enderecoEntrega;

	public String getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(String idPedido) {
		this.idPedido = idPedido;
	}

	public PedidoClienteEcommerceClimba getClienteClimba() {
		return clienteClimba;
	}

	public void setClienteClimba(PedidoClienteEcommerceClimba clienteClimba) {
		this.clienteClimba = clienteClimba;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<PedidoTransportadoraEcommerceClimba> getListaOrdemTranpostadora() {
		return listaOrdemTranpostadora;
	}

	public void setListaOrdemTranpostadora(List<PedidoTransportadoraEcommerceClimba> listaOrdemTranpostadora) {
		this.listaOrdemTranpostadora = listaOrdemTranpostadora;
	}

	public PedidoPagamentoEcommerceClimba getPagamentoPedidoClimba() {
		return pagamentoPedidoClimba;
	}

	public void setPagamentoPedidoClimba(PedidoPagamentoEcommerceClimba pagamentoPedidoClimba) {
		this.pagamentoPedidoClimba = pagamentoPedidoClimba;
	}

	public List<PedidoItemEcommerceClimba> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<PedidoItemEcommerceClimba> listaItens) {
		this.listaItens = listaItens;
	}

	public String getComentarioCliente() {
		return comentarioCliente;
	}

	public void setComentarioCliente(String comentarioCliente) {
		this.comentarioCliente = comentarioCliente;
	}

	public String getDataPedido() {
		return dataPedido;
	}

	public void setDataPedido(String dataPedido) {
		this.dataPedido = dataPedido;
	}

	public int getQuantidadeParcelas() {
		return quantidadeParcelas;
	}

	public void setQuantidadeParcelas(int quantidadeParcelas) {
		this.quantidadeParcelas = quantidadeParcelas;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public PedidoEnvioEcommerceClimba getEnvio() {
		return envio;
	}

	public void setEnvio(PedidoEnvioEcommerceClimba envio) {
		this.envio = envio;
	}

	public PedidoEnderecoEcommerceClimba getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(PedidoEnderecoEcommerceClimba enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}
}
