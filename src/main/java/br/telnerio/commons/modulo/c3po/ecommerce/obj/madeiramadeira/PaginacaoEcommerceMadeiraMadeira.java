/*
 * Holds the next value of a paged response as a String, which stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class PaginacaoEcommerceMadeiraMadeira {

	private String next;

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
