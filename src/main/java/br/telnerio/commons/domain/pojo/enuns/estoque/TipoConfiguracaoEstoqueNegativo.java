/*
 * Negative-stock policy options PERMITIR, BLOQUEAR, PERGUNTAR and INFORMAR, with ids 0 to 3
 * matching ordinals; each has a descricao from XorStringDecoderA.decode that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.estoque;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoConfiguracaoEstoqueNegativo implements AbstractEnum<Integer> {

	PERMITIR(0),
	BLOQUEAR(1),
	PERGUNTAR(2),
	INFORMAR(3);

	private final Integer id;
	private final String descricao;

	private TipoConfiguracaoEstoqueNegativo(Integer id) {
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
