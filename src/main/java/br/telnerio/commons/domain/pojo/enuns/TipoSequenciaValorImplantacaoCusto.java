/*
 * Numbers the five cost setup value slots, SEQUENCIA_1 to SEQUENCIA_5, with ids 0 to 4, so each id
 * is one less than the number in the constant's name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSequenciaValorImplantacaoCusto implements AbstractEnum<Integer> {

	SEQUENCIA_1(0),
	SEQUENCIA_2(1),
	SEQUENCIA_3(2),
	SEQUENCIA_4(3),
	SEQUENCIA_5(4);

	private final Integer id;
	private final String descricao;

	private TipoSequenciaValorImplantacaoCusto(Integer id) {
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
