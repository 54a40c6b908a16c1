/*
 * Grouping options for a cargo manifest, from SEM_AGRUPAMENTO (id 0) through CLIENTE, ROTA and
 * CLASSIFICACAO_ROTA (id 3), with ids matching ordinals; descricao is set via
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum AgrupamentoManifestoCarga implements AbstractEnum<Integer> {

	SEM_AGRUPAMENTO(0),
	CLIENTE(1),
	ROTA(2),
	CLASSIFICACAO_ROTA(3);

	private final Integer id;
	private final String descricao;

	private AgrupamentoManifestoCarga(Integer id) {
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
