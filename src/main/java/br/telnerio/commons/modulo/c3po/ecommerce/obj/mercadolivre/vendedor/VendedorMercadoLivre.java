package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.vendedor;

import java.util.List;

public class VendedorMercadoLivre {

	private List<Object> tags;

	public List<Object> getTags() {
		return tags;
	}

	public void setTags(List<Object> tags) {
		this.tags = tags;
	}
}
