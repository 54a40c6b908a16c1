/*
 * Product image reference held as a string, with an int position that defaults to 0 when unset.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto;

public class ImagemProdutoEcommerceClimba {

	private String imagem;
	private int posicao;

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}
}
