/*
 * Numbers the serial number states NEGATIVO, EM_ESTOQUE and BAIXADO 0 to 2; each description comes
 * from XorStringDecoderA.decode and is what toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusProdutoNumeroSerie implements AbstractEnum<Integer> {

	NEGATIVO(0),
	EM_ESTOQUE(1),
	BAIXADO(2);

	private final Integer id;
	private final String descricao;

	private StatusProdutoNumeroSerie(Integer id) {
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
