/*
 * SPED item types keyed by their two-digit string codes, with helpers that export all codes, list
 * the subset used for Bloco K and tell whether a type carries cost.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Tipo do item (tabela 4.3.1 do SPED Fiscal, campo TIPO_ITEM do registro 0200).
 */
public enum TipoProduto implements AbstractEnum<String> {

	MERCADORIA_PARA_REVENDA("00"),
	MATERIA_PRIMA("01"),
	EMBALAGEM("02"),
	PRODUTO_EM_PROCESSO("03"),
	PRODUTO_ACABADO("04"),
	SUBPRODUTOS("05"),
	PRODUTO_INTERMEDIARIO("06"),
	MATERIAL_USO_CONSUMO("07"),
	ATIVO_IMOBILIZADO("08"),
	SERVICOS("09"),
	OUTROS_INSUMOS("10"),
	/**
	 * OUTROS jumps to "99", so codes are not contiguous and must not be computed from ordinal.
	 */
	OUTROS("99");

	private final String id;
	private final String descricao;

	private TipoProduto(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Collects ids in declaration order, "00" through "10" then "99", twelve entries in all.
	 */
	public static String[] valuesIDS() {
		List<String> ids = new ArrayList<>();
		for (TipoProduto tipo : values()) {
			ids.add(tipo.id);
		}
		return ids.toArray(new String[0]);
	}

	public static List<TipoProduto> getListaBlocloK() {
		// Fixed-size list from Arrays.asList, so callers cannot add or remove elements.
		return Arrays.asList(MATERIA_PRIMA, EMBALAGEM, PRODUTO_EM_PROCESSO, PRODUTO_ACABADO, SUBPRODUTOS, PRODUTO_INTERMEDIARIO, OUTROS_INSUMOS);
	}

	public boolean isPossuiCusto() {
		// False for services, use-and-consumption material and fixed assets; true for every other
		// type, including OUTROS.
		return !Arrays.asList(SERVICOS, MATERIAL_USO_CONSUMO, ATIVO_IMOBILIZADO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
