/*
 * Sort orders for a cargo manifest, INCLUSAO (id 0) or CLIENTE (id 1); ids match ordinals and
 * toString returns descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum OrdenacaoManifestoCarga implements AbstractEnum<Integer> {

	INCLUSAO(0),
	CLIENTE(1);

	private final Integer id;
	private final String descricao;

	private OrdenacaoManifestoCarga(Integer id) {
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
