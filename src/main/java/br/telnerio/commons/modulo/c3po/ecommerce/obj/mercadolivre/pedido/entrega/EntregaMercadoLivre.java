/*
 * Shipment data: receiver address, logistic type, id, status, substatus, method and cost. Only
 * receiver_address and logistic_type have explicit JSON keys. The rest bind by property name, so
 * under default Jackson naming metodoEnvio is matched only by a key spelled metodoEnvio.
 * ProdutoMercadoLivreRetorno also uses this type for its shipping block.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class EntregaMercadoLivre {

	@JsonProperty("receiver_address")
	private ReceiverAddress receiverAddress;
	@JsonProperty("logistic_type")
	private String logisticType;
	private Long id;
	private String status;
	private String substatus;
	private String metodoEnvio;
	/**
	 * Cost is a BigDecimal, so monetary values keep their decimal digits without binary rounding;
	 * compare amounts with compareTo, since 10.0 and 10.00 differ under equals.
	 */
	private BigDecimal cost;

	public ReceiverAddress getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(ReceiverAddress receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getLogisticType() {
		return logisticType;
	}

	public void setLogisticType(String logisticType) {
		this.logisticType = logisticType;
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

	public String getSubstatus() {
		return substatus;
	}

	public void setSubstatus(String substatus) {
		this.substatus = substatus;
	}

	public String getMetodoEnvio() {
		return metodoEnvio;
	}

	public void setMetodoEnvio(String metodoEnvio) {
		this.metodoEnvio = metodoEnvio;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
}
