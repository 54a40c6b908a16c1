/*
 * Vehicle kinds with non-contiguous ids from 2 to 21. Because ids start at 2 and skip values such
 * as 9, 12 and 15, ordinal and id never coincide: ONIBUS has ordinal 6 but id 8, so lookups must
 * go by getId.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoVeiculo implements AbstractEnum<Integer> {

	CICLOMOTO(2),
	MOTONETA(3),
	MOTOCICLO(4),
	TRICICLO(5),
	AUTOMOVEL(6),
	MICROONIBUS(7),
	ONIBUS(8),
	REBOQUE(10),
	SEMIRREBOQUE(11),
	CAMIONETA(13),
	CAMINHAO(14),
	CAMINHAO_TRATOR(17),
	TRATOR_RODAS(18),
	TRATOR_ESTEIRAS(19),
	TRATOR_MISTO(20),
	QUADRICICLO(21);

	private final Integer id;
	private final String descricao;

	private TipoVeiculo(Integer id) {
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
