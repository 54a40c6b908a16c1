package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum StatusPedidoEcommerceMagento {

	CANCELADO(false),
	FECHADO(false),
	ENVIADO(false),
	PEDIDO_EM_TRANSPORTE(false),
	ENTREGUE(false),
	EM_SEPARACAO(false),
	PAGAMENTO_CONFIRMADO(false),
	EM_ANALISE(false);

	private final boolean id;

	private StatusPedidoEcommerceMagento(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}
