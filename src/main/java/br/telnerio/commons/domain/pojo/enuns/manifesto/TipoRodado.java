/*
 * Running-gear types with ids 1 to 6 in declaration order, with OUTROS last at 6. Each id is one
 * more than the constant's ordinal; VAN, for example, has ordinal 3 and id 4.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoRodado implements AbstractEnum<Integer> {

	TRUCK(1),
	TOCO(2),
	CAVALO_MECANICO(3),
	VAN(4),
	UTILITARIO(5),
	OUTROS(6);

	private final Integer id;
	private final String descricao;

	private TipoRodado(Integer id) {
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
