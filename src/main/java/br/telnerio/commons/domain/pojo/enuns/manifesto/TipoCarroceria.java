/*
 * Body types with ids 0 to 5 matching their declaration order, where NAO_APLICAVEL takes id 0.
 * getId, not ordinal, stays stable if the constants are ever reordered.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCarroceria implements AbstractEnum<Integer> {

	NAO_APLICAVEL(0),
	ABERTA(1),
	FECHADA_BAU(2),
	GRANELERA(3),
	PORTA_CONTAINER(4),
	SIDER(5);

	private final Integer id;
	private final String descricao;

	private TipoCarroceria(Integer id) {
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
