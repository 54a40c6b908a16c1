/*
 * Tells a whole asset (BEM, id 0) from a component (COMPONENTE, id 1), each paired with a
 * descricao from XorStringDecoderA.decode that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoAtivoImobilizado implements AbstractEnum<Integer> {

	BEM(0),
	COMPONENTE(1);

	private final Integer id;
	private final String descricao;

	private TipoAtivoImobilizado(Integer id) {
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
