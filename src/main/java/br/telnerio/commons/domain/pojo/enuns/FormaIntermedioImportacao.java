/*
 * Import intermediation forms with ids 1 to 3, offset by one from their ordinals. descricao is
 * computed by XorStringDecoderA.decode and returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum FormaIntermedioImportacao implements AbstractEnum<Integer> {

	CONTA_PROPRIA(1),
	CONTA_E_ORDEM(2),
	ENCOMENDA(3);

	private final Integer id;
	private final String descricao;

	private FormaIntermedioImportacao(Integer id) {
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
