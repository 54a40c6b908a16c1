package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

import java.math.BigDecimal;
import java.util.List;

public class NotaFiscalEcommerceMadeiraMadeira {

	private List<Object> cliente;
	private List<Object> filial;
	private List<Object> transportadora;
	private String frete;
	private BigDecimal despesa;

	public List<Object> getCliente() {
		return cliente;
	}

	public void setCliente(List<Object> cliente) {
		this.cliente = cliente;
	}

	public List<Object> getFilial() {
		return filial;
	}

	public void setFilial(List<Object> filial) {
		this.filial = filial;
	}

	public List<Object> getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(List<Object> transportadora) {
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
