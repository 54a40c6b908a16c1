/*
 * Enumerates payload kinds: JSON, XML, FILE, or NENHUM for none of these.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

public enum TipoDadoEnvio {
	JSON,
	XML,
	FILE,
	NENHUM
}
