/*
 * Maps a marketplace order onto the PedidoEcommerce contract: items, shipping, buyer, pack id,
 * creation time, status and the payments list. The creation time uses the same pattern as
 * Pagamento: a private setter parses the offset text from "date_created" into a LocalDateTime.
 * pagamentoDefault, dadosPagamento and statusTransacaoEcommerceCliente carry no annotation and
 * bind only by their Java names, so they stay null unless set in code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoMercadoLivre implements PedidoEcommerce {

	@JsonProperty("order_items")
	private List<OrderItem> orderItems;
	/**
	 * Binds to "shipping" by its field name.
	 */
	private EntregaMercadoLivre shipping;
	private Long id;
	private CompradorPedidoMercadoLivre buyer;
	@JsonProperty("pack_id")
	private String packId;
	/**
	 * Separate from the payments list. Nothing here picks it out of payments, so it stays null
	 * until it is set.
	 */
	private Pagamento pagamentoDefault;
	private Payment dadosPagamento;
	private LocalDateTime dateCreated;
	private String status;
	private List<Pagamento> payments;
	private StatusTransacaoEcommerce statusTransacaoEcommerceCliente;

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public EntregaMercadoLivre getShipping() {
		return shipping;
	}

	public void setShipping(EntregaMercadoLivre shipping) {
		this.shipping = shipping;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CompradorPedidoMercadoLivre getBuyer() {
		return buyer;
	}

	public void setBuyer(CompradorPedidoMercadoLivre buyer) {
		this.buyer = buyer;
	}

	/**
	 * Returns an empty string instead of null when there is no pack, so callers can test isEmpty()
	 * without a null check. The field itself may still be null, since setPackId accepts null.
	 */
	public String getPackId() {
		return packId == null ? "" : packId;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public Pagamento getPagamentoDefault() {
		return pagamentoDefault;
	}

	public void setPagamentoDefault(Pagamento pagamentoDefault) {
		this.pagamentoDefault = pagamentoDefault;
	}

	public Payment getDadosPagamento() {
		return dadosPagamento;
	}

	public void setDadosPagamento(Payment dadosPagamento) {
		this.dadosPagamento = dadosPagamento;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	/** Data de criação como vem da API, com o fuso (ISO com offset). */
	@JsonProperty("date_created")
	private void setDateCreatedApi(String dataCriacao) {
		// Null or empty text gives null. Text with an offset is parsed and the offset dropped,
		// keeping the local clock time, and text lacking an offset throws DateTimeParseException.
		this.dateCreated = dataCriacao == null || dataCriacao.isEmpty() ? null : OffsetDateTime.parse(dataCriacao).toLocalDateTime();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Holds the list as read from "payments", which is null when the key is absent.
	 */
	public List<Pagamento> getPayments() {
		return payments;
	}

	public void setPayments(List<Pagamento> payments) {
		this.payments = payments;
	}

	public StatusTransacaoEcommerce getStatusTransacaoEcommerceCliente() {
		return statusTransacaoEcommerceCliente;
	}

	public void setStatusTransacaoEcommerceCliente(StatusTransacaoEcommerce statusTransacaoEcommerceCliente) {
		this.statusTransacaoEcommerceCliente = statusTransacaoEcommerceCliente;
	}
}
