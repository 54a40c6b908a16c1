/*
 * Maps a JSON object whose "items" array holds attribute entries into listaAtributo. The list has
 * no default, so it is null when the key is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoListaAtributoProdutoMagentoEcommerce {

	@JsonProperty("items")
	private List<AtributoProdutoMagentoEcommerce> listaAtributo;

	public List<AtributoProdutoMagentoEcommerce> getListaAtributo() {
		return listaAtributo;
	}

	public void setListaAtributo(List<AtributoProdutoMagentoEcommerce> listaAtributo) {
		this.listaAtributo = listaAtributo;
	}
}
