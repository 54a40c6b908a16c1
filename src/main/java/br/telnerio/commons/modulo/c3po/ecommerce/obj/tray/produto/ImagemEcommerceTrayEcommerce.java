/*
 * Image payload whose only field, imagem1, maps to the key "imagem1".
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

public class ImagemEcommerceTrayEcommerce {

	private String imagem1;

	public String getImagem1() {
		return imagem1;
	}

	public void setImagem1(String imagem1) {
		this.imagem1 = imagem1;
	}
}
