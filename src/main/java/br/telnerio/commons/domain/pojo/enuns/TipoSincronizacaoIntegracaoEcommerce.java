/*
 * Lists the e-commerce integration sync jobs: images, fetching entities, sending entities,
 * products and new orders, with ids 0 to 4 in declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSincronizacaoIntegracaoEcommerce implements AbstractEnum<Integer> {

	IMAGENS(0),
	GET_ENTIDADES(1),
	ENVIO_ENTIDADES(2),
	PRODUTOS(3),
	NOVOS_PEDIDOS(4);

	private final Integer id;
	private final String descricao;

	private TipoSincronizacaoIntegracaoEcommerce(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
