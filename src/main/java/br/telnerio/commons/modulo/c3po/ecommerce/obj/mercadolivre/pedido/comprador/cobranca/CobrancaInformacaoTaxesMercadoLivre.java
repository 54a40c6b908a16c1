/*
 * Wraps the taxes block of billing information, carrying its inscriptions entry as an
 * AdditionalInfo; the JSON key is the unannotated property name inscriptions.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.AdditionalInfo;

public class CobrancaInformacaoTaxesMercadoLivre {

	private AdditionalInfo inscriptions;

	public AdditionalInfo getInscriptions() {
		return inscriptions;
	}

	public void setInscriptions(AdditionalInfo inscriptions) {
		this.inscriptions = inscriptions;
	}
}
