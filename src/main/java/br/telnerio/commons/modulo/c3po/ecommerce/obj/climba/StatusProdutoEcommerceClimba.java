/*
 * Maps ATIVO to id 1 and INATIVO to id 0, exposed as a boxed Long.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

public enum StatusProdutoEcommerceClimba {

	ATIVO(1L),
	INATIVO(0L);

	private final Long id;

	private StatusProdutoEcommerceClimba(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
