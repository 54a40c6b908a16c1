/*
 * Category creation body: a name and a parent id under parent; the Long parent stays null when
 * unset and is then written as null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarCategoriaProdutoEcommerceWooCommerce {

	@JsonProperty("name")
	private String nome;
	@JsonProperty("parent")
	private Long idPai;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}
}
