package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoVariacaoMercadoLivre {

	private BigDecimal price;
	private BigDecimal availableQuantity;
	private Long id;
	private List<Atributo> attributes;
	private List<AttributeCombinations> attributeCombinations;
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
