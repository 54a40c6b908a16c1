/*
 * Names five CT-e event kinds with ids 0 to 4 in declaration order, such as EPEC, CANCELAMENTO and
 * CARTA_CORRECAO, each exposing its id and a descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEventoCTe implements AbstractEnum<Integer> {

	EPEC(0),
	CANCELAMENTO(1),
	CANCELAMENTO_DESACORDO(2),
	CARTA_CORRECAO(3),
	DESACORDO(4);

	private final Integer id;
	private final String descricao;

	private TipoEventoCTe(Integer id) {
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
