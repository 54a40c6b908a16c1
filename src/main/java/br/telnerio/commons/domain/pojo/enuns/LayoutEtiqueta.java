package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum LayoutEtiqueta implements AbstractEnum<Integer> {

	DANFE_SIMPLIFICADA(0, true),
	IDENTIFICACAO_VENDA(1, true),
	VOLUME_NOTA(2, true),
	MALA_DIRETA(3, true),
	PRODUTO(4, false),
	VOLUME_PEDIDO_FATURAMENTO(5, true);

	private final Integer id;
	private final String descricao;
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
