package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum TipoProdutoEcommerceMagento {

	CONFIGURAVEL(1L),
	SIMPLES(2L);

	private final Long id;

	private TipoProdutoEcommerceMagento(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
