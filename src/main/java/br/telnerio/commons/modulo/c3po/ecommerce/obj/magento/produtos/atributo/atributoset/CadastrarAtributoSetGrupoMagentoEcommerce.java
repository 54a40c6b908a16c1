/*
 * Builds the camelCase body that assigns an attribute, by its code, to an attribute set and group
 * at a given sort order. The three numeric fields are primitive int, so any of them left unset is
 * written as 0 rather than omitted.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarAtributoSetGrupoMagentoEcommerce {

	@JsonProperty("sortOrder")
	private int ordem;
	@JsonProperty("attributeCode")
	private String codigoAtributo;
	/**
	 * Typed int, while AtributoSetMagentoEcommerce keeps the same id as a String. Copying it
	 * across means Integer.parseInt, which throws on non-numeric text.
	 */
	@JsonProperty("attributeSetId")
	private int codigoAtributoSet;
	@JsonProperty("attributeGroupId")
	private int codigoAtributoGrupo;

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public String getCodigoAtributo() {
		return codigoAtributo;
	}

	public void setCodigoAtributo(String codigoAtributo) {
		this.codigoAtributo = codigoAtributo;
	}

	public int getCodigoAtributoSet() {
		return codigoAtributoSet;
	}

	public void setCodigoAtributoSet(int codigoAtributoSet) {
		this.codigoAtributoSet = codigoAtributoSet;
	}

	public int getCodigoAtributoGrupo() {
		return codigoAtributoGrupo;
	}

	public void setCodigoAtributoGrupo(int codigoAtributoGrupo) {
		this.codigoAtributoGrupo = codigoAtributoGrupo;
	}
}
