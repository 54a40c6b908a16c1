package br.telnerio.commons.domain.pojo.enuns.ecommerce;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoStatusSincronizacaoProdutoEcommerce implements AbstractEnum<Integer> {

	SINCRONIZADO(0),
	PENDENCIA(1),
	AGUARDANDO_SINCRONIZACAO(2);

	private final Integer id;
	private final String descricao;

	private TipoStatusSincronizacaoProdutoEcommerce(Integer id) {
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
