/*
 * Lists the item values an EDI field can fill, with ids 0 to 7, and tells through isIdentificacao
 * which four of them identify the product.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoVariavelEDI implements AbstractEnum<Integer> {

	CODIGO(0),
	CUSTO_TOTAL(1),
	CUSTO_UNIT(2),
	EAN(3),
	PRECO_UNIT_VENDA(4),
	PRODUTO(5),
	QUANTIDADE(6),
	REFERENCIA(7);

	private final Integer id;
	private final String descricao;

	private TipoVariavelEDI(Integer id) {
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

	/**
	 * Variaveis que identificam o produto do item.
	 */
	public boolean isIdentificacao() {
		return this == CODIGO || this == PRODUTO || this == EAN || this == REFERENCIA;
	}

	/**
	 * Every constant answers COLETOR_DADOS. getListaVariaveis therefore returns all eight
	 * constants in declaration order for COLETOR_DADOS, and an empty list for any other argument,
	 * including null.
	 */
	private TipoEDI getTipoEDI() {
		return TipoEDI.COLETOR_DADOS;
	}

	public static List<TipoVariavelEDI> getListaVariaveis(TipoEDI tipo) {
		List<TipoVariavelEDI> lista = new ArrayList<>();
		for (TipoVariavelEDI variavel : values()) {
			if (variavel.getTipoEDI() == tipo) {
				lista.add(variavel);
			}
		}
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
