/*
 * Defines the product-grid size keys, ids 200 to 210, all holding Integer values; like the other
 * key enums, each constant builds its descricao once, returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// MapConfig grava todas as chaves (PdvChave, PdvGridProdChave, GourmetChave) pelo id: as da grade ficam numa faixa só delas
public enum PdvGridProdChave implements AbstractEnum<Integer> {

	TAM_CEST(200, Integer.class),
	TAM_CODIGO(201, Integer.class),
	TAM_DESCRICAO(202, Integer.class),
	TAM_ESTOQUE(203, Integer.class),
	TAM_IAT(204, Integer.class),
	TAM_IPPT(205, Integer.class),
	TAM_NCM(206, Integer.class),
	TAM_PONTO_RESGATE(207, Integer.class),
	TAM_PRECO(208, Integer.class),
	TAM_TRIBUTACAO(209, Integer.class),
	/**
	 * The next free id in this range is 211; since toString gives descricao, code that needs the
	 * constant's name must call name().
	 */
	TAM_UNIDADE(210, Integer.class);

	private final Integer id;
	private final Class<?> tipo;
	private final String descricao;

	private PdvGridProdChave(Integer id, Class<?> tipo) {
		this.id = id;
		this.tipo = tipo;
		this.descricao = XorStringDecoderA.decode("");
	}

	/** Tipo do valor gravado na chave (Integer, Boolean ou String). */
	public Class<?> getTipo() {
		return tipo;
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
