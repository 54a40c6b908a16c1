package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public class ConsultaStatusPedidosCadastradosEcommerceTrayCommerce {

	private StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados;

	public StatusPedidosCadastradosEcommerceTrayCommerce getStatusCadastrados() {
		return statusCadastrados;
	}

	public void setStatusCadastrados(StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados) {
		this.statusCadastrados = statusCadastrados;
	}
}
