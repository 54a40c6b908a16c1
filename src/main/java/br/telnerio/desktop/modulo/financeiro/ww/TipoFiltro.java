/*
 * Enumeration of financial list filters with fixed ids 0 to 19, used through AbstractEnum. Each
 * constant's descricao comes from XorStringDecoderA.decode once, when the enum is initialised. The
 * same text is returned by getDescricao and toString.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltro implements AbstractEnum<Integer> {

	TODOS(0),
	ABERTOS(1),
	QUITADOS(2),
	SUBSTITUIDOS(3),
	BAIXADOS(4),
	CANCELADO(5),
	VENCENDO_HOJE(6),
	VENCENDO_AMANHA(7),
	VENCENDO_PROXIMOS_30_DIAS(8),
	VENCENDO_PROXIMOS_60_DIAS(9),
	VENCENDO_PROXIMOS_90_DIAS(10),
	VENCIDOS(11),
	QUITADOS_HOJE(12),
	QUITADOS_ONTEM(13),
	QUITADOS_ULTIMOS_30_DIAS(14),
	QUITADOS_ULTIMOS_60_DIAS(15),
	QUITADOS_ULTIMOS_90_DIAS(16),
	EMITIDOS_HOJE(17),
	EMITIDOS_ONTEM(18),
	EMITIDOS_ULTIMOS_30_DIAS(19);

	private final Integer id;
	private final String descricao;

	/**
	 * The id is the value exposed through AbstractEnum.getId. Each constant has its own id, in
	 * declaration order.
	 */
	private TipoFiltro(Integer id) {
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

	/**
	 * Returning descricao lets any component that relies on toString show the description instead
	 * of the constant name.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
