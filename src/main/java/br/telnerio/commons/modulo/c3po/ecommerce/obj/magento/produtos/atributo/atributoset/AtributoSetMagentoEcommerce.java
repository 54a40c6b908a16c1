/*
 * Holds one attribute set and group row read from or written to JSON under the snake_case keys
 * attribute_set_id, attribute_group_id and attribute_group_name. The ids are typed as String here,
 * unlike the int ids in CadastrarAtributoSetGrupoMagentoEcommerce, so moving a value between the
 * two needs an explicit parse.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtributoSetMagentoEcommerce {

	@JsonProperty("attribute_set_id")
	private String codigoAtributoSet;
	@JsonProperty("attribute_group_id")
	private String codigoAtributoGrupo;
	@JsonProperty("attribute_group_name")
	private String nomeAtributoGrupo;

	public String getCodigoAtributoSet() {
		return codigoAtributoSet;
	}

	public void setCodigoAtributoSet(String codigoAtributoSet) {
		this.codigoAtributoSet = codigoAtributoSet;
	}

	public String getCodigoAtributoGrupo() {
		return codigoAtributoGrupo;
	}

	public void setCodigoAtributoGrupo(String codigoAtributoGrupo) {
		this.codigoAtributoGrupo = codigoAtributoGrupo;
	}

	public String getNomeAtributoGrupo() {
		return nomeAtributoGrupo;
	}

	public void setNomeAtributoGrupo(String nomeAtributoGrupo) {
		this.nomeAtributoGrupo = nomeAtributoGrupo;
	}
}
