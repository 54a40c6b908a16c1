/*
 * Product description made of two free strings, a title and a body text.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

public class Descricao {

	public String Titulo;
	public String Texto;
}
