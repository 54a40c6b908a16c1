/*
 * SEF product types, each flagged for whether its items are itemized by NCM. The six goods and
 * production types set the flag, while BENS_ALMOXARIFADO and OUTROS clear it; isUtilizaNcm returns
 * the flag fixed at declaration.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProdutoSef implements AbstractEnum<Integer> {

	MERCADORIA(0, true),
	MATERIA_PRIMA(1, true),
	EMBALAGEM(2, true),
	FABRICACAO(3, true),
	ACABADO(4, true),
	INTERMEDIARIO(5, true),
	BENS_ALMOXARIFADO(6, false),
	OUTROS(7, false);

	private final Integer id;
	private final String descricao;
	/** Itens deste tipo sao discriminados pelo NCM quando a operacao esta sujeita ao IPI. */
	private final boolean utilizaNcm;

	private TipoProdutoSef(Integer id, boolean utilizaNcm) {
		this.id = id;
		this.utilizaNcm = utilizaNcm;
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

	public boolean isUtilizaNcm() {
		return utilizaNcm;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
