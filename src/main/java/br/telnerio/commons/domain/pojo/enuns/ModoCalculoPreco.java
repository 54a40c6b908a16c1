/*
 * Price-calculation modes with feature flags and label builders. Each constant records whether it
 * needs the gestaoCustoPrecoPlus feature and holds a tabelaVisaoGrid value from
 * XorStringDecoderA.decode. buscarListaLiberada filters the constants by that feature. The
 * getDescricao variants build labels by prefixing descricao with decoded text chosen by a boolean.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum ModoCalculoPreco implements AbstractEnum<Integer> {

	MARGEM_CONTRIBUICAO(0, false, XorStringDecoderA.decode("")),
	MARKUP(1, true, XorStringDecoderA.decode("")),
	MARKDOWN(2, true, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	/**
	 * MARKUP and MARKDOWN set this to true, which leaves MARGEM_CONTRIBUICAO as the only mode
	 * available without the feature.
	 */
	private final boolean gestaoCustoPrecoPlus;
	private final String tabelaVisaoGrid;

	private ModoCalculoPreco(Integer id, boolean gestaoCustoPrecoPlus, String tabelaVisaoGrid) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.gestaoCustoPrecoPlus = gestaoCustoPrecoPlus;
		this.tabelaVisaoGrid = tabelaVisaoGrid;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isGestaoCustoPrecoPlus() {
		return gestaoCustoPrecoPlus;
	}

	public String getTabelaVisaoGrid() {
		return tabelaVisaoGrid;
	}

	/**
	 * This and the sibling label methods pick one of two decoded prefixes by the flag and append
	 * descricao, so the text varies with both the mode and the flag.
	 */
	public String getDescricaoMinimoPercentual(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoMaximoPercentual(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoAnteriorPercentual(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoMinimo(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoMaximo(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoAnterior(boolean lucroBruto) {
		return lucroBruto ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	/**
	 * With the feature, every mode is returned. Without it, only modes whose flag is false pass,
	 * which here leaves just MARGEM_CONTRIBUICAO. Declaration order is kept, and each call builds
	 * a new mutable list.
	 */
	public static List<ModoCalculoPreco> buscarListaLiberada(boolean possuiGestaoCustoPrecoPlus) {
		List<ModoCalculoPreco> lista = new ArrayList<>();
		for (ModoCalculoPreco modo : values()) {
			if (possuiGestaoCustoPrecoPlus || !modo.isGestaoCustoPrecoPlus()) {
				lista.add(modo);
			}
		}
		return lista;
	}

	public String getDescricaoAntagonista() {
		return XorStringDecoderA.decode("") + descricao;
	}

	public String getDescricaoConfiguracoes(boolean precificar) {
		return precificar ? XorStringDecoderA.decode("") + descricao : XorStringDecoderA.decode("") + descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
