/*
 * Body for updating a product image, shaped as {"imagem":{"imagem1":...}}; neither class is
 * annotated, so the keys match the Java names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

public class AtualizarImagemEcommerceTrayEcommerce {

	private ImagemEcommerceTrayEcommerce imagem;

	public ImagemEcommerceTrayEcommerce getImagem() {
		return imagem;
	}

	public void setImagem(ImagemEcommerceTrayEcommerce imagem) {
		this.imagem = imagem;
	}
}
