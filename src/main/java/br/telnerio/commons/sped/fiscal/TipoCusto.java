/*
 * Three cost kinds, ids "0" to "2", that TipoCalculoCusto attaches to each of its constants;
 * besides descricao each carries nomeCampoGestao, both produced once by XorStringDecoderA.decode
 * in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoCusto implements AbstractEnum<String> {

	CUSTO("0"),
	CUSTO_MEDIO("1"),
	CUSTO_AQUISICAO("2");

	private final String id;
	private final String descricao;
	private final String nomeCampoGestao;

	private TipoCusto(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeCampoGestao = XorStringDecoderA.decode("");
	}

	/** Nome da coluna deste custo na tabela da gestão de custos. */
	public String getNomeCampoGestao() {
		return nomeCampoGestao;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
