/*
 * Names the product scope a special topic applies to, with explicit ids 0 to 3. The description
 * text comes from XorStringDecoderA.decode and is returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoProdutoDocumentacao implements AbstractEnum<Integer> {

	AMBOS(0),
	GNIO(1),
	PLUS(2),
	UNICO(3);

	private final Integer id;
	private final String descricao;

	private TipoProdutoDocumentacao(Integer id) {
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
