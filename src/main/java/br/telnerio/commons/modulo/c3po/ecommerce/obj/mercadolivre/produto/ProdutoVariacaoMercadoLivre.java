/*
 * One variation of a listing: price, available_quantity, id, its attributes, the
 * attribute_combinations that set it apart, and picture_ids that refer to images by id. No list is
 * initialized here, so each stays null until it is set or bound.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoVariacaoMercadoLivre {

	/**
	 * price and available_quantity are BigDecimal, so compare them with compareTo; 10 and 10.0 are
	 * not equal under equals.
	 */
	private BigDecimal price;
	@JsonProperty("available_quantity")
	private BigDecimal availableQuantity;
	private Long id;
	private List<Atributo> attributes;
	@JsonProperty("attribute_combinations")
	private List<AttributeCombinations> attributeCombinations;
	/**
	 * Pictures are referenced by id strings, not embedded image objects, so resolving them needs a
	 * separate image list.
	 */
	@JsonProperty("picture_ids")
	private List<String> pictureIds;

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(BigDecimal availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<Atributo> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Atributo> attributes) {
		this.attributes = attributes;
	}

	public List<AttributeCombinations> getAttributeCombinations() {
		return attributeCombinations;
	}

	public void setAttributeCombinations(List<AttributeCombinations> attributeCombinations) {
		this.attributeCombinations = attributeCombinations;
	}

	public List<String> getPictureIds() {
		return pictureIds;
	}

	public void setPictureIds(List<String> pictureIds) {
		this.pictureIds = pictureIds;
	}
}
