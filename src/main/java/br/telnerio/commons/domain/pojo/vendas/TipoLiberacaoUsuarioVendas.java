/*
 * Lists the reasons a sales release may be needed. Each constant has a fixed Integer id, a
 * description and a second text returned by getMensagemPrincipalLogin. Both texts are built once
 * in the constructor, and toString returns only the description.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoLiberacaoUsuarioVendas implements AbstractEnum<Integer> {

	CLIENTE_COM_ATRASO(0),
	ESTOURO_LIMITE_CREDITO(1),
	PRECO_ABAIXO_MINIMO(2);

	private final Integer id;
	private final String descricao;
	private final String mensagemPrincipalLogin;

	private TipoLiberacaoUsuarioVendas(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.mensagemPrincipalLogin = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getMensagemPrincipalLogin() {
		return mensagemPrincipalLogin;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
