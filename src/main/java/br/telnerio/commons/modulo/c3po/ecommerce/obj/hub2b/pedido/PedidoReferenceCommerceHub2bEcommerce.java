package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

public class PedidoReferenceCommerceHub2bEcommerce {

	private Long idPedido;
	private String source;
	private String system;

	public Long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(Long idPedido) {
		this.idPedido = idPedido;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}
}
