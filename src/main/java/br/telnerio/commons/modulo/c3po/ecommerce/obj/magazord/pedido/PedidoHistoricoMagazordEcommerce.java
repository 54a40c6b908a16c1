package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidoHistoricoMagazordEcommerce {

	private Integer pedidoSituacao;

	public Integer getPedidoSituacao() {
		return pedidoSituacao;
	}

	public void setPedidoSituacao(Integer pedidoSituacao) {
		this.pedidoSituacao = pedidoSituacao;
	}
}
