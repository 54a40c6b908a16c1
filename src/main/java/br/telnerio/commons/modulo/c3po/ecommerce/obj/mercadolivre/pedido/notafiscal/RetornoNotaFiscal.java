/*
 * Carries a single fiscalKey string, bound by that property name, as a returned result.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.notafiscal;

public class RetornoNotaFiscal {

	private String fiscalKey;

	public String getFiscalKey() {
		return fiscalKey;
	}

	public void setFiscalKey(String fiscalKey) {
		this.fiscalKey = fiscalKey;
	}
}
