/*
 * Represents one order as a PedidoEcommerce, so it can be handed to code written against that
 * interface. It holds customer, branch and carrier lists of the same element types as
 * NotaFiscalEcommerceMadeiraMadeira, the order id, a nota fiscal return date, the item list, a
 * sales-order string and a status. All fields start null and are set independently through
 * setters.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import java.time.LocalDate;
import java.util.List;

public class PedidoEcommerceMadeiraMadeira implements PedidoEcommerce {

	/**
	 * These three lists have the same element types as in NotaFiscalEcommerceMadeiraMadeira, so
	 * the same lists can be passed to its setters without conversion.
	 */
	private List<ClienteEcommerceMadeiraMadeira> cliente;
	private List<FilialEcommerceMadeiraMadeira> filial;
	private List<TransportadoraEcommerceMadeiraMadeira> transportadora;
	private String idPedidoEcommerce;
	/**
	 * LocalDate has no time or zone, so only the calendar day is kept.
	 */
	private LocalDate dataRetornoNf;
	/**
	 * Each item carries its own quantity and prices, and nothing here checks them against any
	 * order total.
	 */
	private List<PedidoItemEcommerceMadeiraMadeira> items;
	private String pedidoVenda;
	/**
	 * Uses the general StatusPedidoEcommerce type, not a type of its own like the StatusNF enum
	 * used for the nota fiscal.
	 */
	private StatusPedidoEcommerce status;

	public List<ClienteEcommerceMadeiraMadeira> getCliente() {
		return cliente;
	}

	public void setCliente(List<ClienteEcommerceMadeiraMadeira> cliente) {
		this.cliente = cliente;
	}

	public List<FilialEcommerceMadeiraMadeira> getFilial() {
		return filial;
	}

	public void setFilial(List<FilialEcommerceMadeiraMadeira> filial) {
		this.filial = filial;
	}

	public List<TransportadoraEcommerceMadeiraMadeira> getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(List<TransportadoraEcommerceMadeiraMadeira> transportadora) {
		this.transportadora = transportadora;
	}

	public String getIdPedidoEcommerce() {
		return idPedidoEcommerce;
	}

	public void setIdPedidoEcommerce(String idPedidoEcommerce) {
		this.idPedidoEcommerce = idPedidoEcommerce;
	}

	public LocalDate getDataRetornoNf() {
		return dataRetornoNf;
	}

	public void setDataRetornoNf(LocalDate dataRetornoNf) {
		this.dataRetornoNf = dataRetornoNf;
	}

	public List<PedidoItemEcommerceMadeiraMadeira> getItems() {
		return items;
	}

	public void setItems(List<PedidoItemEcommerceMadeiraMadeira> items) {
		this.items = items;
	}

	public String getPedidoVenda() {
		return pedidoVenda;
	}

	public void setPedidoVenda(String pedidoVenda) {
		this.pedidoVenda = pedidoVenda;
	}

	public StatusPedidoEcommerce getStatus() {
		return status;
	}

	public void setStatus(StatusPedidoEcommerce status) {
		this.status = status;
	}
}
