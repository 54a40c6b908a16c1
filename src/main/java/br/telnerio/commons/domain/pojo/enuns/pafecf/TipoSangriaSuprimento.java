/*
 * Cash movement kinds with ids 1 to 4 and none at 0, so a zero id matches no constant; SUPRIMENTO
 * is 1 and SANGRIA is 2. toString returns the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoSangriaSuprimento implements AbstractEnum<Integer> {

	SUPRIMENTO(1),
	SANGRIA(2),
	FALTACAIXA(3),
	SOBRACAIXA(4);

	private final Integer id;
	private final String descricao;

	private TipoSangriaSuprimento(Integer id) {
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
