/*
 * Lists vehicle ownership restrictions, from none (NAO_HA, 0) through fiduciary alienation,
 * leasing, title reservation and pledge (1 to 4); OUTRAS jumps to 9, so the ids are not
 * contiguous.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRestricaoVeiculo implements AbstractEnum<Integer> {

	NAO_HA(0),
	ALIENACAO_FIDUCIARIA(1),
	ARRENDAMENTO_MERCANTIL(2),
	RESERVA_DOMINIO(3),
	PENHOR_VEICULOS(4),
	OUTRAS(9);

	private final Integer id;
	private final String descricao;

	private TipoRestricaoVeiculo(Integer id) {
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
