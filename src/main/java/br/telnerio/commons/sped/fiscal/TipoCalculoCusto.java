/*
 * Pairs each cost calculation with a TipoCusto and an atual flag, true for the three _ATUAL
 * constants, using ids "0" to "5". getCustosAtuais filters on that flag, and getIdInt turns the id
 * into a number.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoCalculoCusto implements AbstractEnum<String> {

	CUSTO_ULTIMA_COMPRA_DATA("0", TipoCusto.CUSTO, false),
	CUSTO_MEDIO_DATA("1", TipoCusto.CUSTO_MEDIO, false),
	CUSTO_ULTIMA_COMPRA_ATUAL("2", TipoCusto.CUSTO, true),
	CUSTO_MEDIO_ATUAL("3", TipoCusto.CUSTO_MEDIO, true),
	CUSTO_AQUISICAO_DATA("4", TipoCusto.CUSTO_AQUISICAO, false),
	CUSTO_AQUISICAO_ATUAL("5", TipoCusto.CUSTO_AQUISICAO, true);

	private final String id;
	private final String descricao;
	private final String descricaoVenda;
	private final TipoCusto tipoCusto;
	private final boolean atual;

	private TipoCalculoCusto(String id, TipoCusto tipoCusto, boolean atual) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoVenda = XorStringDecoderA.decode("");
		this.tipoCusto = tipoCusto;
		this.atual = atual;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Texto do custo nas telas e relatórios de venda (comparação do preço de venda com o custo). */
	public String getDescricaoVenda() {
		return descricaoVenda;
	}

	/** Se este tipo é um dos informados. */
	public boolean in(Enum<?>... tipos) {
		// Compares by identity, so a constant of another enum, even TipoCusto.CUSTO, never
		// matches; with no arguments the result is false.
		for (Enum<?> tipo : tipos) {
			if (this == tipo) {
				return true;
			}
		}
		return false;
	}

	public TipoCusto getTipoCusto() {
		return tipoCusto;
	}

	public boolean isAtual() {
		return atual;
	}

	/**
	 * Parses the id string: CUSTO_MEDIO_ATUAL gives 3.
	 */
	public int getIdInt() {
		return Integer.parseInt(id);
	}

	/**
	 * Builds a new list on each call, in declaration order: CUSTO_ULTIMA_COMPRA_ATUAL,
	 * CUSTO_MEDIO_ATUAL, CUSTO_AQUISICAO_ATUAL.
	 */
	public static List<TipoCalculoCusto> getCustosAtuais() {
		List<TipoCalculoCusto> lista = new ArrayList<>();
		for (TipoCalculoCusto tipo : values()) {
			if (tipo.isAtual()) {
				lista.add(tipo);
			}
		}
		return lista;
	}
}
