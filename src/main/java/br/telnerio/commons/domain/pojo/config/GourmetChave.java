/*
 * Defines the gourmet configuration keys, ids 100 to 104, each pairing its id with the Java type
 * of the value stored under it; descricao is built once per constant and also serves as toString.
 */
package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// MapConfig grava todas as chaves (PdvChave, PdvGridProdChave, GourmetChave) pelo id: as do gourmet ficam numa faixa só delas
public enum GourmetChave implements AbstractEnum<Integer> {

	CONFIRMAR_PEDIDO_AUTOMATICAMENTE(100, Integer.class),
	INDICE_PRODUTO_PESO_SELECIONADO(101, Integer.class),
	/**
	 * The only String-valued key here; the others hold Integer, so code reading these keys
	 * generically should check getTipo rather than assume Integer.
	 */
	PONTO_IMRESSAO(102, String.class),
	PRODUZIR_PEDIDOS_AGENDADOS(103, Integer.class),
	TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL(104, Integer.class);

	private final Integer id;
	private final Class<?> tipo;
	private final String descricao;

	private GourmetChave(Integer id, Class<?> tipo) {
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
