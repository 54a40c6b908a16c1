/*
 * Maps a Magento customer's custom_attributes array onto a list of AtributoMagentoEcommerce
 * code/value pairs. Only that array has a field here; the list is null when unset and is returned
 * as the same reference.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteMagentoEcommerce {

	@JsonProperty("custom_attributes")
	private List<AtributoMagentoEcommerce> listaAtributo;

	public List<AtributoMagentoEcommerce> getListaAtributo() {
		return listaAtributo;
	}

	public void setListaAtributo(List<AtributoMagentoEcommerce> listaAtributo) {
		this.listaAtributo = listaAtributo;
	}
}
