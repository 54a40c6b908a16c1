package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum GourmetChave implements AbstractEnum<Integer> {

	CONFIRMAR_PEDIDO_AUTOMATICAMENTE(0),
	INDICE_PRODUTO_PESO_SELECIONADO(1),
	PONTO_IMRESSAO(2),
	PRODUZIR_PEDIDOS_AGENDADOS(3),
	TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL(4);

	private final Integer id;
	private final String descricao;

	private GourmetChave(Integer id) {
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
