/*
 * Keeps only a seller's tags list, read by Jackson from the tags key by field name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.vendedor;

import java.util.List;

public class VendedorMercadoLivre {

	private List<String> tags;

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
