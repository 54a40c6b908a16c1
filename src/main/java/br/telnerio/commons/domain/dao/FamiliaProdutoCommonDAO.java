/*
 * Extends the hierarchy DAO so that a family read by id, or as a child of another, comes back with
 * its price lists filled in. Each family costs one FamiliaProdutoPautaPrecoRN lookup by its id.
 * The lists travel with the object, so a later save has them to write back.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import java.util.Collections;
import java.util.List;

public class FamiliaProdutoCommonDAO extends HierarquiaDAO<FamiliaProduto> {

	/** Com as pautas da família (mover a família a regrava). */
	@Override
	public FamiliaProduto buscarPorId(Long id) {
		FamiliaProduto familia = super.buscarPorId(id);
		// A missing family returns null before any price-list lookup. Otherwise it is wrapped in a
		// one-element list so comPautas can be reused.
		return familia == null ? null : comPautas(Collections.singletonList(familia)).get(0);
	}

	/** Com as pautas de cada família (mover a família regrava as filhas). */
	@Override
	public List<FamiliaProduto> buscarHierarquiasFilhas(Long idPai) {
		return comPautas(super.buscarHierarquiasFilhas(idPai));
	}

	/** As famílias com as suas pautas: FamiliaProdutoCommonRN.alterar apaga as da família e grava as da lista. */
	private List<FamiliaProduto> comPautas(List<FamiliaProduto> familias) {
		// Sets the lists on the given objects in place and returns the same list, not a copy.
		familias.forEach(f -> f.setPautasPreco(FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamilia(f.getId())));
		return familias;
	}
}
