/*
 * Three ways the beneficiary is identified on the slip, each exposing an explicit integer id and a
 * description.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoIdentificacaoBeneficiarioClienteUBoleto implements AbstractEnum<Integer> {

	NOME(0),
	RAZAO_SOCIAL(1),
	TITULAR_CONTA(2);

	private final Integer id;
	private final String descricao;

	/**
	 * The id is given per constant, so it survives reordering; descricao comes from one decode
	 * call at construction and is also what toString prints.
	 */
	private TipoIdentificacaoBeneficiarioClienteUBoleto(Integer id) {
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
