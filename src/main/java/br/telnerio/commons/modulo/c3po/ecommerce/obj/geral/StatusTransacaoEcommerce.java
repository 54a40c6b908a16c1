/*
 * Outcome of one send to the e-commerce API; in(...) tests membership and returns false when no
 * values are given.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

import java.util.Arrays;

public enum StatusTransacaoEcommerce {
	ENVIADO,
	ERRO_VALIDACAO,
	ERRO,
	PENDENTE,
	TIME_OUT,
	SEM_CONTEUDO;

	public boolean in(StatusTransacaoEcommerce... valores) {
		return Arrays.asList(valores).contains(this);
	}
}
