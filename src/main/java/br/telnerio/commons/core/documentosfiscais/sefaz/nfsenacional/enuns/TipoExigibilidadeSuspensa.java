/*
 * Lists the two tpSusp reasons for a suspended ISSQN liability. Each carries the Integer code sent
 * in the XML and a description that XorStringDecoderB yields at class load.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Tipo da suspensão da exigibilidade do ISSQN na NFS-e (campo tpSusp).
 */
public enum TipoExigibilidadeSuspensa implements AbstractEnum<Integer> {

	/** Exigibilidade suspensa por decisão judicial. */
	DECISAO_JUDICIAL(1),
	/** Exigibilidade suspensa por processo administrativo. */
	PROCESSO_ADMINISTRATIVO(2);

	private final Integer id;
	private final String descricao;

	TipoExigibilidadeSuspensa(Integer id) {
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

	/**
	 * Returning the description makes concatenation and on-screen lists show that text rather than
	 * the name DECISAO_JUDICIAL.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
