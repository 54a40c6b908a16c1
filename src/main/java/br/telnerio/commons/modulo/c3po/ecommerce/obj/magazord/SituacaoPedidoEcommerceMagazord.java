/*
 * Lists order situations with fixed ids from 2 to 16. Each id is set per constant and does not
 * follow ordinal(): APROVADO has ordinal 2 but id 4, so convert with getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

public enum SituacaoPedidoEcommerceMagazord {

	AGUARDANDO_PAGAMENTO(2),
	ANALISE_PAGAMENTO(3),
	APROVADO(4),
	APROVADO_INTEGRADO(5),
	APROVADO_ANALISE_PAGAMENTO(6),
	ANALISE_PAGAMENTO_INTERNA(7),
	AGUARDANDO_PAGAMENTO_DIFERENCIADO(8),
	APROVADO_PARCIAL(9),
	NOTA_FISCAL_EMITIDA(10),
	TRANSPORTE(11),
	ENTREGUE(12),
	CANCELADO_PAGAMENTO(13),
	CANCELADO_PAGAMENTO_ANALISE(14),
	EM_CANCELAMENTO(15),
	NOTA_FISCAL_CANCELADA(16);

	private final Integer id;

	private SituacaoPedidoEcommerceMagazord(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
}
