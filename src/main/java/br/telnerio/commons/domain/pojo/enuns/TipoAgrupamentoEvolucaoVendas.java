/*
 * Grouping level for the sales-evolution report: product, group or subgroup. Besides id and label,
 * each constant carries three strings decoded when the enum loads, read through getAgruparPor,
 * getCampoAgrupamento and getDescricaoAgrupamento. in() tests membership.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoAgrupamentoEvolucaoVendas implements AbstractEnum<Integer> {

	PRODUTO(0, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	GRUPO(1, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	SUBGRUPO(2, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	/**
	 * Per-constant string read by getAgruparPor; its content comes only from XorStringDecoderA.
	 */
	private final String agruparPor;
	/**
	 * Per-constant string read by getCampoAgrupamento.
	 */
	private final String campoAgrupamento;
	/**
	 * Per-constant string read by getDescricaoAgrupamento. All three strings are fixed when the
	 * class loads and never change afterwards.
	 */
	private final String descricaoAgrupamento;

	private TipoAgrupamentoEvolucaoVendas(Integer id, String agruparPor, String campoAgrupamento, String descricaoAgrupamento) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.agruparPor = agruparPor;
		this.campoAgrupamento = campoAgrupamento;
		this.descricaoAgrupamento = descricaoAgrupamento;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getAgruparPor() {
		return agruparPor;
	}

	public String getCampoAgrupamento() {
		return campoAgrupamento;
	}

	public String getDescricaoAgrupamento() {
		return descricaoAgrupamento;
	}

	/**
	 * Returns true when this level is among the arguments, and false for an empty call.
	 */
	public boolean in(TipoAgrupamentoEvolucaoVendas... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
