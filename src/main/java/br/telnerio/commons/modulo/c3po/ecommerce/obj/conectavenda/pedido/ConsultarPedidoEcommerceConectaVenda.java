package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

public class ConsultarPedidoEcommerceConectaVenda {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
