/*
 * Cargo types with ids 1 to 11. Ids 7 to 11 repeat the names of ids 1 to 5 with the PERIGOSA_
 * prefix, while NEOGRANEL (6) has no such twin. The enum itself does not link the pairs, so id + 6
 * is only a naming pattern.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCarga implements AbstractEnum<Integer> {

	GRANEL_SOLIDO(1),
	GRANEL_LIQUIDO(2),
	FRIGORIFICADA(3),
	CONTEINERIZADA(4),
	CARGA_GERAL(5),
	NEOGRANEL(6),
	PERIGOSA_GRANEL_SOLIDO(7),
	PERIGOSA_GRANEL_LIQUIDO(8),
	PERIGOSA_FRIGORIFICADA(9),
	PERIGOSA_CONTEINERIZADA(10),
	PERIGOSA_CARGA_GERAL(11);

	private final Integer id;
	private final String descricao;

	private TipoCarga(Integer id) {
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
