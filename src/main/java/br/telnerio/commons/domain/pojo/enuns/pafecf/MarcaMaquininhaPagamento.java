/*
 * Payment-terminal brands with a single constant at id 0. getId returns that id and toString the
 * description rather than the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum MarcaMaquininhaPagamento implements AbstractEnum<Integer> {

	MERCADO_PAGO(0);

	private final Integer id;
	private final String descricao;

	private MarcaMaquininhaPagamento(Integer id) {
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
