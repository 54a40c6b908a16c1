/*
 * Holds two invoice XML documents as strings: one for the symbolic sale and one for the shipment
 * on behalf of a third party.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

public class EniviarNotaFIscalEmitidaEcommerce {

	/**
	 * Each field holds a whole XML document as text, and nothing here parses or validates it.
	 */
	private String xmlNotaFiscalVendaSimbolica;
	private String xmlNotaFiscalRemessaContaOrdem;

	public String getXmlNotaFiscalVendaSimbolica() {
		return xmlNotaFiscalVendaSimbolica;
	}

	public void setXmlNotaFiscalVendaSimbolica(String xmlNotaFiscalVendaSimbolica) {
		this.xmlNotaFiscalVendaSimbolica = xmlNotaFiscalVendaSimbolica;
	}

	public String getXmlNotaFiscalRemessaContaOrdem() {
		return xmlNotaFiscalRemessaContaOrdem;
	}

	public void setXmlNotaFiscalRemessaContaOrdem(String xmlNotaFiscalRemessaContaOrdem) {
		this.xmlNotaFiscalRemessaContaOrdem = xmlNotaFiscalRemessaContaOrdem;
	}
}
