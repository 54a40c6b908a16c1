/*
 * Two-value status code, ERRO as 0 and AVISO as 1, exposed through the AbstractEnum contract.
 * getDescricao and toString both return the text computed once per constant in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusNfePDV implements AbstractEnum<Integer> {

	ERRO(0),
	AVISO(1);

	private final Integer id;
	private final String descricao;

	private StatusNfePDV(Integer id) {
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
