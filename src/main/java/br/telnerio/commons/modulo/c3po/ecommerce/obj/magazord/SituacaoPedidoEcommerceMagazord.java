package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

public enum SituacaoPedidoEcommerceMagazord {

	NOTA_FISCAL_EMITIDA(1),
	AGUARDANDO_PAGAMENTO(2),
	ANALISE_PAGAMENTO(3),
	APROVADO(4),
	APROVADO_INTEGRADO(5),
	APROVADO_ANALISE_PAGAMENTO(6),
	ANALISE_PAGAMENTO_INTERNA(7),
	AGUARDANDO_PAGAMENTO_DIFERENCIADO(8),
	APROVADO_PARCIAL(9),
	ENTREGUE(10),
	TRANSPORTE(11),
	CANCELADO_PAGAMENTO(12),
	CANCELADO_PAGAMENTO_ANALISE(13),
	EM_CANCELAMENTO(14),
	NOTA_FISCAL_CANCELADA(15);

	private final Integer id;

	private SituacaoPedidoEcommerceMagazord(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
}
