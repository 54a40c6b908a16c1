/*
 * Five inventory scopes with ids 0 to 4, with FAMILIA last at 4 after NAO_INVENTARIADOS; each
 * description comes from XorStringDecoderA and is the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EInventarioTipo implements AbstractEnum<Integer> {

	TODOS(0),
	FORNECEDOR(1),
	GRUPO(2),
	NAO_INVENTARIADOS(3),
	FAMILIA(4);

	private final Integer id;
	private final String descricao;

	private EInventarioTipo(Integer id) {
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
