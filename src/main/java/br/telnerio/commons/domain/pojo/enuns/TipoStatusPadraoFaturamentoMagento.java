/*
 * Holds default billing statuses; only OUTROS (id 0) exists, carrying a fixed status string,
 * returned by getStatus, beside its separately decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoStatusPadraoFaturamentoMagento implements AbstractEnum<Integer> {

	OUTROS(0, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String status;

	private TipoStatusPadraoFaturamentoMagento(Integer id, String status) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.status = status;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
