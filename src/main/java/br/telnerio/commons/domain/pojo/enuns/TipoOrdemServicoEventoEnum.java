/*
 * Events in a service order's lifecycle, from start, restart and finish through normal, reopening,
 * cancellation and pause, numbered 0 to 6; ids are fixed per constant, not derived from ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoOrdemServicoEventoEnum implements AbstractEnum<Integer> {

	INICIALIZACAO(0),
	REINICIALIZACAO(1),
	FINALIZACAO(2),
	NORMAL(3),
	REABERTURA(4),
	CANCELAMENTO(5),
	PAUSA(6);

	private final Integer id;
	private final String descricao;

	private TipoOrdemServicoEventoEnum(Integer id) {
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
