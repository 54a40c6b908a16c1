/*
 * Two-state outcome of a response, OK or ERRO, with no attached value.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

public enum ResponseStatus {
	OK,
	ERRO
}
