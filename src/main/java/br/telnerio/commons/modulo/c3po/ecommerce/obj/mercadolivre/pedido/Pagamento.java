/*
 * Maps one payment of an order: installments, payment type and method ids, shipping cost, approval
 * time, id, status and total paid. The approval time arrives as ISO text with an offset. A private
 * setter annotated for "date_approved" turns it into a LocalDateTime, while the public setter
 * accepts a LocalDateTime for use in code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Pagamento {

	/**
	 * Primitive int, so absent installments read as 0.
	 */
	private int installments;
	@JsonProperty("payment_type")
	private String paymentType;
	@JsonProperty("payment_method_id")
	private String paymentMethodId;
	@JsonProperty("shipping_cost")
	private BigDecimal shippingCost;
	/**
	 * On read it is filled from "date_approved" through setDateApprovedApi. On write the public
	 * getter emits it under "dateApproved".
	 */
	private LocalDateTime dateApproved;
	private Long id;
	private String status;
	@JsonProperty("total_paid_amount")
	private BigDecimal totalPaidAmount;

	public int getInstallments() {
		return installments;
	}

	public void setInstallments(int installments) {
		this.installments = installments;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public BigDecimal getShippingCost() {
		return shippingCost;
	}

	public void setShippingCost(BigDecimal shippingCost) {
		this.shippingCost = shippingCost;
	}

	public LocalDateTime getDateApproved() {
		return dateApproved;
	}

	public void setDateApproved(LocalDateTime dateApproved) {
		this.dateApproved = dateApproved;
	}

	/** Data de aprovação como vem da API, com o fuso (ISO com offset). */
	@JsonProperty("date_approved")
	private void setDateApprovedApi(String dataAprovacao) {
		// Null or empty text gives null. Otherwise the offset is parsed and then dropped, so a
		// value ending in -03:00 keeps the clock time as written rather than shifting to UTC or
		// the JVM zone. Text without an offset makes OffsetDateTime.parse throw
		// DateTimeParseException.
		this.dateApproved = dataAprovacao == null || dataAprovacao.isEmpty() ? null : OffsetDateTime.parse(dataAprovacao).toLocalDateTime();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getTotalPaidAmount() {
		return totalPaidAmount;
	}

	public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
		this.totalPaidAmount = totalPaidAmount;
	}
}
