package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public class AtualizarStatusPedidoEcommerceTrayCommerce {

	private Long status;

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
}
