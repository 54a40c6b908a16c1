package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import java.time.LocalDate;
import java.util.List;

public class PedidoEcommerceMadeiraMadeira implements PedidoEcommerce {

	private List<Object> cliente;
	private List<Object> filial;
	private List<Object> transportadora;
	private String idPedidoEcommerce;
	private LocalDate dataRetornoNf;
	private String items;
	private String pedidoVenda;
	private StatusPedidoEcommerce status;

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

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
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
