package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum GourmetChave implements AbstractEnum<Integer> {

	CONFIRMAR_PEDIDO_AUTOMATICAMENTE(0, Integer.class),
	INDICE_PRODUTO_PESO_SELECIONADO(1, Integer.class),
	PONTO_IMRESSAO(2, String.class),
	PRODUZIR_PEDIDOS_AGENDADOS(3, Integer.class),
	TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL(4, Integer.class);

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
