/*
 * One status-history entry of a Magazord order: the entry id and the status code it records, both
 * null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidoHistoricoMagazordEcommerce {

	/**
	 * Same Integer type as PedidoCompletoMagazordEcommerce.situacaoPedido.
	 */
	private Integer pedidoSituacao;
	private Long id;

	public Integer getPedidoSituacao() {
		return pedidoSituacao;
	}

	public void setPedidoSituacao(Integer pedidoSituacao) {
		this.pedidoSituacao = pedidoSituacao;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
