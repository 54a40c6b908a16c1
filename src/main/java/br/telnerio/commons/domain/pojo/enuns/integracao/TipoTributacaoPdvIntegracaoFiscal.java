/*
 * Two-value enum, ESTADO with id 0 and FILIAL with id 1, exposed through AbstractEnum, with a
 * helper for membership tests.
 */
package br.telnerio.commons.domain.pojo.enuns.integracao;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoTributacaoPdvIntegracaoFiscal implements AbstractEnum<Integer> {

	ESTADO(0),
	FILIAL(1);

	private final Integer id;
	private final String descricao;

	private TipoTributacaoPdvIntegracaoFiscal(Integer id) {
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
	 * Scans the varargs linearly and returns false when called with no arguments. For example,
	 * ESTADO.in(FILIAL) is false and ESTADO.in(ESTADO, FILIAL) is true.
	 */
	public boolean in(TipoTributacaoPdvIntegracaoFiscal... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
