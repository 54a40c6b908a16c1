/*
 * Error body holding a single message text, read from the key message.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.uniplusshop;

public class ResponseErrorUniplusShop {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
