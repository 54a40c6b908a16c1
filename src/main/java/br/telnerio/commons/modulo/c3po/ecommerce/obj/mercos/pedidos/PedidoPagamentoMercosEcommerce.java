package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

public class PedidoPagamentoMercosEcommerce {

	private boolean idPedido;
	private String ultimaAlteracao;

	public boolean isIdPedido() {
		return idPedido;
	}

	public void setIdPedido(boolean idPedido) {
		this.idPedido = idPedido;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}
}
