/*
 * Label layouts with ids 0 to 5, each carrying a preview flag alongside the AbstractEnum id and a
 * descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum LayoutEtiqueta implements AbstractEnum<Integer> {

	DANFE_SIMPLIFICADA(0, false),
	IDENTIFICACAO_VENDA(1, false),
	VOLUME_NOTA(2, false),
	MALA_DIRETA(3, false),
	PRODUTO(4, true),
	VOLUME_PEDIDO_FATURAMENTO(5, false);

	private final Integer id;
	private final String descricao;
	/**
	 * Only PRODUTO sets this to true; isPreview is false for every other layout.
	 */
	private final boolean preview;

	private LayoutEtiqueta(Integer id, boolean preview) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.preview = preview;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPreview() {
		return preview;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
