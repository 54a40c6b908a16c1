/*
 * E-commerce product sync states with ids 0 to 2, plus an in helper for membership tests.
 */
package br.telnerio.commons.domain.pojo.enuns.ecommerce;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoStatusSincronizacaoProdutoEcommerce implements AbstractEnum<Integer> {

	SINCRONIZADO(0),
	PENDENCIA(1),
	AGUARDANDO_SINCRONIZACAO(2);

	private final Integer id;
	private final String descricao;

	private TipoStatusSincronizacaoProdutoEcommerce(Integer id) {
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

	public boolean in(TipoStatusSincronizacaoProdutoEcommerce... valores) {
		// Varargs membership by equality, e.g. PENDENCIA.in(PENDENCIA, SINCRONIZADO) is true; a
		// call with no arguments returns false.
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
