/*
 * Enum of what an inventory adjustment reason changes, keyed by Integer id. isValor and
 * isQuantidade test membership in fixed pairs, so QUANTIDADE_E_VALOR answers true to both.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum MovimentacaoMotivoAjusteEstoque implements AbstractEnum<Integer> {

	SOMENTE_VALOR(0),
	QUANTIDADE_E_VALOR(1),
	SOMENTE_QUANTIDADE(2);

	private final Integer id;
	private final String descricao;

	private MovimentacaoMotivoAjusteEstoque(Integer id) {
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

	/**
	 * True for SOMENTE_VALOR and QUANTIDADE_E_VALOR. SOMENTE_QUANTIDADE gives false here and true
	 * only in isQuantidade.
	 */
	public boolean isValor() {
		return Arrays.asList(SOMENTE_VALOR, QUANTIDADE_E_VALOR).contains(this);
	}

	public boolean isQuantidade() {
		return Arrays.asList(SOMENTE_QUANTIDADE, QUANTIDADE_E_VALOR).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
