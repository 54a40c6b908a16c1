/*
 * Groups TipoProduto values into stock categories and converts between the two. getTipoEstoque
 * maps a product type to its category, and getIdsTipos lists the product-type ids belonging to a
 * category. OUTROS collects every product type that no other category lists.
 */
package br.telnerio.commons.domain.pojo.enuns.estoque;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import unnamed.XorStringDecoderA;

public enum TipoEstoque implements AbstractEnum<Integer> {

	MERCADORIA(0, Arrays.asList(TipoProduto.MERCADORIA_PARA_REVENDA)),
	MATERIA_PRIMA(1, Arrays.asList(TipoProduto.MATERIA_PRIMA, TipoProduto.EMBALAGEM, TipoProduto.PRODUTO_INTERMEDIARIO, TipoProduto.OUTROS_INSUMOS)),
	PRODUTO_ACABADO(2, Arrays.asList(TipoProduto.PRODUTO_ACABADO, TipoProduto.PRODUTO_EM_PROCESSO, TipoProduto.SUBPRODUTOS)),
	/**
	 * OUTROS lists nothing, so getTipoEstoque reaches it only through the fallback return.
	 */
	OUTROS(3, Arrays.asList());

	private final Integer id;
	private final String descricao;
	private final List<TipoProduto> tiposProduto;

	private TipoEstoque(Integer id, List<TipoProduto> tiposProduto) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tiposProduto = tiposProduto;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public static TipoEstoque getTipoEstoque(TipoProduto tipoProduto) {
		for (TipoEstoque tipo : values()) {
			// The first match in declaration order wins; a null type, or one absent from all three
			// lists, falls through to OUTROS.
			if (tipo.tiposProduto.contains(tipoProduto)) {
				return tipo;
			}
		}
		return OUTROS;
	}

	/** Ids dos tipos de produto do tipo de estoque informado (todos os tipos quando nulo). */
	public static String[] getIdsTipos(TipoEstoque tipoEstoque) {
		List<String> ids = new ArrayList<>();
		if (tipoEstoque == null) {
			for (TipoProduto tipo : TipoProduto.values()) {
				ids.add(tipo.getId());
			}
		} else {
			ids = tipoEstoque.getIdsTipos();
		}
		return ids.toArray(new String[ids.size()]);
	}

	public List<String> getIdsTipos() {
		List<String> ids = new ArrayList<>();
		// For OUTROS, scan every TipoProduto and keep those that map back to OUTROS; other
		// constants return their own list's ids in declared order, e.g. four ids for
		// MATERIA_PRIMA.
		for (TipoProduto tipo : this == OUTROS ? Arrays.asList(TipoProduto.values()) : tiposProduto) {
			if (this != OUTROS || getTipoEstoque(tipo) == OUTROS) {
				ids.add(tipo.getId());
			}
		}
		return ids;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
