package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PdvGridProdChave implements AbstractEnum<Integer> {

	TAM_CEST(0, Integer.class),
	TAM_CODIGO(1, Integer.class),
	TAM_DESCRICAO(2, Integer.class),
	TAM_ESTOQUE(3, Integer.class),
	TAM_IAT(4, Integer.class),
	TAM_IPPT(5, Integer.class),
	TAM_NCM(6, Integer.class),
	TAM_PONTO_RESGATE(7, Integer.class),
	TAM_PRECO(8, Integer.class),
	TAM_TRIBUTACAO(9, Integer.class),
	TAM_UNIDADE(10, Integer.class);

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
