/*
 * Ways to compute the inventory base of a SPED item, with ids 0 to 6 in declaration order, from
 * the H010 value through the MVA variants. toString returns the label decoded at construction.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCalculoBaseInventarioSpedItem implements AbstractEnum<Integer> {

	H010(0),
	BASE_ICMS_ST_ANTERIOR(1),
	H010_UNITARIO(2),
	UNITARIO_SEM_ST_MVA_ADICIONAR(3),
	MVA(4),
	MVA_ADICIONAR(5),
	UNITARIO_MVA_ADICIONAR(6);

	private final Integer id;
	private final String descricao;

	private TipoCalculoBaseInventarioSpedItem(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
