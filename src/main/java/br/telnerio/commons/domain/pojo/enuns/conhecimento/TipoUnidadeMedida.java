/*
 * Measurement units M3, KG, TON, UNIDADE and LITROS with ids 0 to 4 matching their ordinals; each
 * descricao is set by XorStringDecoderA.decode and also serves as toString.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoUnidadeMedida implements AbstractEnum<Integer> {

	M3(0),
	KG(1),
	TON(2),
	UNIDADE(3),
	LITROS(4);

	private final Integer id;
	private final String descricao;

	private TipoUnidadeMedida(Integer id) {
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
