/*
 * Lists three cost kinds, each with an integer id and a campo string, and picks subsets of them:
 * pricing uses all three, production omits CUSTO_AQUISICAO, and only CUSTO_AQUISICAO asks for
 * zero-cost validation when pricing.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoCustoGestao implements AbstractEnum<Integer> {

	CUSTO_AQUISICAO(0, XorStringDecoderA.decode("")),
	CUSTO_MEDIO(1, XorStringDecoderA.decode("")),
	CUSTO(2, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String campo;

	private TipoCustoGestao(Integer id, String campo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.campo = campo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCampo() {
		return campo;
	}

	/**
	 * Builds a new fixed-size list on each call, in the order CUSTO, CUSTO_MEDIO, CUSTO_AQUISICAO,
	 * which is the reverse of declaration order.
	 */
	public static List<TipoCustoGestao> buscarListaParaPrecificacao() {
		return Arrays.asList(CUSTO, CUSTO_MEDIO, CUSTO_AQUISICAO);
	}

	public static List<TipoCustoGestao> buscarListaParaProducao() {
		return Arrays.asList(CUSTO, CUSTO_MEDIO);
	}

	public boolean isValidarCustoZeradoAoPrecificar() {
		return Arrays.asList(CUSTO_AQUISICAO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
