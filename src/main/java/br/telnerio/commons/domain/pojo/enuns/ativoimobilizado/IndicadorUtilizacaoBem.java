/*
 * How a fixed asset is used: producing goods for sale (1), providing services (2), renting to
 * third parties (3) or other (9). Because ids start at 1 and then skip from 3 to 9, they never
 * equal the ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IndicadorUtilizacaoBem implements AbstractEnum<Integer> {

	PRODUCAO_BENS_VENDA(1),
	PRESTACAO_SERVICOS(2),
	LOCACAO_TERCEIROS(3),
	OUTROS(9);

	private final Integer id;
	private final String descricao;

	private IndicadorUtilizacaoBem(Integer id) {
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
