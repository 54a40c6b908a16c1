/*
 * Vehicle species with integer ids 1 to 6, which getId returns for AbstractEnum. Each descricao is
 * set once by XorStringDecoderA.decode in the constructor and is also the toString text.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EspecieVeiculo implements AbstractEnum<Integer> {

	PASSAGEIRO(1),
	CARGA(2),
	MISTO(3),
	CORRIDA(4),
	TRACAO(5),
	ESPECIAL(6);

	private final Integer id;
	private final String descricao;

	private EspecieVeiculo(Integer id) {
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
