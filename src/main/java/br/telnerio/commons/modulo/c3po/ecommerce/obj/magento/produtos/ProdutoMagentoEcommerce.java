/*
 * Maps a Magento product in both directions: type, name, price, status, weight, id, SKU, attribute
 * set, extension attributes and custom attributes. Fields without an annotation, namely status, id
 * and sku, travel under their own names. addAtributo lets callers build the custom attribute list
 * one entry at a time without creating it first. As a ProdutoObjetoEcommerce it can stand wherever
 * that interface is expected.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos;

import java.util.ArrayList;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao.ExtensaoAtributoMagentoEcommerce;
import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoMagentoEcommerce implements ProdutoObjetoEcommerce {

	@JsonProperty("type_id")
	private String idTipo;
	@JsonProperty("name")
	private String nome;
	/**
	 * Price and weight are BigDecimal, so decimal values such as 19.90 are kept exactly.
	 */
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * Long, the same type as StatusPedidoMagentoEcommerce.getId().
	 */
	private Long status;
	@JsonProperty("weight")
	private BigDecimal peso;
	private Long id;
	private String sku;
	/**
	 * attribute_set_id is kept as text in idAtributo.
	 */
	@JsonProperty("attribute_set_id")
	private String idAtributo;
	@JsonProperty("extension_attributes")
	private ExtensaoAtributoMagentoEcommerce extencaoAtributo;
	@JsonProperty("custom_attributes")
	private List<AtributoMagentoEcommerce> listaAtributo;

	public String getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(String idTipo) {
		this.idTipo = idTipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getIdAtributo() {
		return idAtributo;
	}

	public void setIdAtributo(String idAtributo) {
		this.idAtributo = idAtributo;
	}

	public ExtensaoAtributoMagentoEcommerce getExtencaoAtributo() {
		return extencaoAtributo;
	}

	public void setExtencaoAtributo(ExtensaoAtributoMagentoEcommerce extencaoAtributo) {
		this.extencaoAtributo = extencaoAtributo;
	}

	public List<AtributoMagentoEcommerce> getListaAtributo() {
		return listaAtributo;
	}

	public void setListaAtributo(List<AtributoMagentoEcommerce> listaAtributo) {
		this.listaAtributo = listaAtributo;
	}

	/**
	 * Creates the list on first use, so it works on a fresh object; a list passed earlier to
	 * setListaAtributo is appended to in place. There is no check for null or duplicate codes:
	 * adding code color twice yields two entries. If the stored list is unmodifiable, add throws
	 * UnsupportedOperationException.
	 */
	public void addAtributo(AtributoMagentoEcommerce atributo) {
		if (listaAtributo == null) {
			listaAtributo = new ArrayList<>();
		}
		listaAtributo.add(atributo);
	}
}
