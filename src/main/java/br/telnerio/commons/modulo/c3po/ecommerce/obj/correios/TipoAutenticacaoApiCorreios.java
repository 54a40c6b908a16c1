/*
 * Lists the two authentication schemes; in(...) returns true when this constant is among its
 * arguments.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import java.util.Arrays;

public enum TipoAutenticacaoApiCorreios {

	BASIC,
	BEARER;

	public boolean in(TipoAutenticacaoApiCorreios... valores) {
		return Arrays.asList(valores).contains(this);
	}
}
