package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public class ValorAtributoCategoriaMercadoLivre {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
