/*
 * Inventory printing models with ids 0 to 4, equal to their ordinals, so a constant's index in
 * values() is the same number as its id.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ModeloImpressaoInventario implements AbstractEnum<Integer> {

	/**
	 * SIMPLIFICADOS and POR_PRODUTO take ids 0 and 1, ahead of the position-based models that
	 * follow.
	 */
	SIMPLIFICADOS(0),
	POR_PRODUTO(1),
	/** Os modelos que InventarioEstoqueRelatorio escreve pela posicao escolhida no combo: 2 por NCM, 3 por aliquota, 4 (e alem) o P7. */
	POR_NCM(2),
	POR_ALIQUOTA(3),
	MODELO_P7(4);

	private final Integer id;
	private final String descricao;

	private ModeloImpressaoInventario(Integer id) {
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
