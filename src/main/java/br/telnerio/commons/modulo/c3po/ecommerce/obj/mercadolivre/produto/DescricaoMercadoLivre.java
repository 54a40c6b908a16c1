package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public class DescricaoMercadoLivre {

	private String texto;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
