/*
 * Pairs an order id with a last-change stamp. Neither field is annotated, both are nullable and
 * stored as given, and the stamp is raw text.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

public class PedidoPagamentoMercosEcommerce {

	private Long idPedido;
	private String ultimaAlteracao;

	public Long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(Long idPedido) {
		this.idPedido = idPedido;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}
}
