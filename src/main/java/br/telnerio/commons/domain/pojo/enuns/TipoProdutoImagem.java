/*
 * Image purposes for a product, such as UNIMOBVEN, technical sheet, default, icon, e-commerce,
 * e-commerce cover and gourmet self-checkout, ids 0 to 6.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoProdutoImagem implements AbstractEnum<Integer> {

	UNIMOBVEN(0),
	FICHA_TECNICA(1),
	PADRAO(2),
	ICONE(3),
	ECOMMERCE(4),
	CAPA_ECOMMERCE(5),
	GOURMET_SELF_CHECKOUT(6);

	private final Integer id;
	private final String descricao;

	private TipoProdutoImagem(Integer id) {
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
	 * True only if this constant is among the arguments; an empty call returns false.
	 */
	public boolean in(TipoProdutoImagem... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
