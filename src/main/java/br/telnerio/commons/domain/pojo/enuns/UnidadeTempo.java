/*
 * Time units from seconds to days, with ids 0 to 3 in ascending order of length. Each exposes its
 * id and a decoded description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum UnidadeTempo implements AbstractEnum<Integer> {

	SEGUNDOS(0),
	MINUTOS(1),
	HORAS(2),
	DIAS(3);

	private final Integer id;
	private final String descricao;

	private UnidadeTempo(Integer id) {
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
