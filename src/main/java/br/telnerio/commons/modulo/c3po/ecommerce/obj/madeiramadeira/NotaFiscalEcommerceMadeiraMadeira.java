/*
 * Holds nota fiscal data: lists of customers, branches and carriers, a freight string and an
 * expense amount. Nothing sets a default for the lists, so callers must handle null or empty lists
 * before picking an element.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

import java.math.BigDecimal;
import java.util.List;

public class NotaFiscalEcommerceMadeiraMadeira {

	private List<ClienteEcommerceMadeiraMadeira> cliente;
	private List<FilialEcommerceMadeiraMadeira> filial;
	private List<TransportadoraEcommerceMadeiraMadeira> transportadora;
	/**
	 * Freight is kept as a String while the expense is a BigDecimal, so no numeric handling
	 * applies to frete here.
	 */
	private String frete;
	/**
	 * Compare amounts with compareTo, because BigDecimal equals also checks scale, so 10.0 and
	 * 10.00 are not equal.
	 */
	private BigDecimal despesa;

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

	public String getFrete() {
		return frete;
	}

	public void setFrete(String frete) {
		this.frete = frete;
	}

	public BigDecimal getDespesa() {
		return despesa;
	}

	public void setDespesa(BigDecimal despesa) {
		this.despesa = despesa;
	}
}
