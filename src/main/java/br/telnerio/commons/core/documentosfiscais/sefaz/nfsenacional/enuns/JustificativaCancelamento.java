/*
 * Lists the cMotivo reasons for cancelling a note, each tied to its numeric code through
 * AbstractEnum.getId. XorStringDecoderB computes the description once per constant when the enum
 * loads, and that description also serves as toString.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Código do motivo do cancelamento da NFS-e (campo cMotivo do evento 101101).
 */
public enum JustificativaCancelamento implements AbstractEnum<Integer> {

	/** Erro na emissão. */
	ERRO_EMISSAO(1),
	/** Serviço não prestado. */
	SERVICO_NAO_PRESTADO(2),
	/** Outros. */
	OUTROS(9);

	/**
	 * The code written to cMotivo jumps from 2 to 9, so ordinal() cannot stand in for it.
	 */
	private final Integer id;
	private final String descricao;

	JustificativaCancelamento(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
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
