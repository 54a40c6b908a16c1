/*
 * Rules for matching a bank return file against slips, each with a fixed integer id and a
 * description.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoValidacaoArquivoRetorno implements AbstractEnum<Integer> {

	APENAS_NOSSO_NUMEROS(0),
	APENAS_NUMEROS_DO_DOCUMENTO(1),
	NUMERO_DOC_E_NOSSO_NUMERO(2);

	private final Integer id;
	private final String descricao;

	/**
	 * The id is explicit, independent of ordinal; the description is decoded once here and shared
	 * by getDescricao and toString.
	 */
	private TipoValidacaoArquivoRetorno(Integer id) {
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
