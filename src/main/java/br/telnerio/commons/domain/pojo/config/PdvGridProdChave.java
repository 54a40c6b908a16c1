package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PdvGridProdChave implements AbstractEnum<Integer> {

	TAM_CEST(0),
	TAM_CODIGO(1),
	TAM_DESCRICAO(2),
	TAM_ESTOQUE(3),
	TAM_IAT(4),
	TAM_IPPT(5),
	TAM_NCM(6),
	TAM_PONTO_RESGATE(7),
	TAM_PRECO(8),
	TAM_TRIBUTACAO(9),
	TAM_UNIDADE(10);

	private final Integer id;
	private final String descricao;

	private PdvGridProdChave(Integer id) {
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
