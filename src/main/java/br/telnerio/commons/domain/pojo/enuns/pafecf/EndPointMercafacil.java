/*
 * Names five remote operations, from CONFIRMAR_PROMOCAO (0) to ENVIAR_VENDA (4), by Integer id.
 * getId returns the id and toString the description, so the constant name must be read with
 * name().
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum EndPointMercafacil implements AbstractEnum<Integer> {

	CONFIRMAR_PROMOCAO(0),
	CANCELAR_PROMOCAO(1),
	RESPONDER_MENAGEM(2),
	CANCELAR_VENDA(3),
	ENVIAR_VENDA(4);

	private final Integer id;
	private final String descricao;

	private EndPointMercafacil(Integer id) {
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
