/*
 * Holds the Tray access-key request fields. The snake_case field and getter names already match
 * the keys, so the bean property names come out as consumer_key, consumer_secret and code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

public class CadastraTrokenChaveDeAcessoEcommerceTrayCommerce {

	private String consumer_key;
	private String consumer_secret;
	private String code;

	public String getConsumer_key() {
		return consumer_key;
	}

	public void setConsumer_key(String consumer_key) {
		this.consumer_key = consumer_key;
	}

	public String getConsumer_secret() {
		return consumer_secret;
	}

	public void setConsumer_secret(String consumer_secret) {
		this.consumer_secret = consumer_secret;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
