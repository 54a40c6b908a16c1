/*
 * Maps the "items" array of an attribute-set listing into listaItens of
 * AtributoSetMagentoEcommerce. The list is null until it is set or the key is read.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemAtributoSetMagentoEcommerce {

	@JsonProperty("items")
	private List<AtributoSetMagentoEcommerce> listaItens;

	public List<AtributoSetMagentoEcommerce> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<AtributoSetMagentoEcommerce> listaItens) {
		this.listaItens = listaItens;
	}
}
