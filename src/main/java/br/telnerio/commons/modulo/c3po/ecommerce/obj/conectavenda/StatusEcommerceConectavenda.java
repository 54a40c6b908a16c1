/*
 * INATIVO maps to 0 and ATIVO to 1 as Long ids; the declaration order matches, so each ordinal
 * equals its id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

/**
 * Situação ativo/inativo no Conecta Venda.
 */
public enum StatusEcommerceConectavenda {

	INATIVO(0L),
	ATIVO(1L);

	private final Long id;

	private StatusEcommerceConectavenda(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
