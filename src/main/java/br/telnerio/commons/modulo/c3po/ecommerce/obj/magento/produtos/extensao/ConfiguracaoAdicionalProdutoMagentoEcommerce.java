/*
 * Describes one configurable-product option: the attribute it varies on ("attribute_id", kept as a
 * String), its display label, and its allowed values as ValueIndexMagentoEcommerce entries. It is
 * the element type of the configurable_product_options list in ExtensaoAtributoMagentoEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.ValueIndexMagentoEcommerce;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfiguracaoAdicionalProdutoMagentoEcommerce {

	@JsonProperty("label")
	private String labelAtributo;
	/**
	 * The list is null, not empty, when "values" is absent.
	 */
	@JsonProperty("values")
	private List<ValueIndexMagentoEcommerce> valores;
	@JsonProperty("attribute_id")
	private String codigoAtributo;

	public String getLabelAtributo() {
		return labelAtributo;
	}

	public void setLabelAtributo(String labelAtributo) {
		this.labelAtributo = labelAtributo;
	}

	public List<ValueIndexMagentoEcommerce> getValores() {
		return valores;
	}

	public void setValores(List<ValueIndexMagentoEcommerce> valores) {
		this.valores = valores;
	}

	public String getCodigoAtributo() {
		return codigoAtributo;
	}

	public void setCodigoAtributo(String codigoAtributo) {
		this.codigoAtributo = codigoAtributo;
	}
}
