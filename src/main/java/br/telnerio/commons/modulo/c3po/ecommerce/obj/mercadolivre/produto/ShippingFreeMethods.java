/*
 * A new instance is never empty: the constructor sets id to 100009 and a fresh Rule, whose default
 * flag starts true and whose freeMode has its own initial value. JSON binding goes through this
 * constructor, so keys absent from the input keep these defaults instead of becoming null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Método de envio gratuito do anúncio (shipping.free_methods); por padrão, o envio normal com frete grátis para todo o país.
 */
public class ShippingFreeMethods {

	private Long id;
	private Rule rule;

	public ShippingFreeMethods() {
		this.id = 100009L;
		this.rule = new Rule();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public static class Rule {

		/**
		 * default is a Java keyword, so the field is named defaultRule and the annotation maps it
		 * to that key.
		 */
		@JsonProperty("default")
		private boolean defaultRule = true;
		@JsonProperty("free_mode")
		private String freeMode = unnamed.XorStringDecoderB.decode("");

		public boolean isDefaultRule() {
			return defaultRule;
		}

		public void setDefaultRule(boolean defaultRule) {
			this.defaultRule = defaultRule;
		}

		public String getFreeMode() {
			return freeMode;
		}

		public void setFreeMode(String freeMode) {
			this.freeMode = freeMode;
		}
	}
}
