package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class ProdutoDimensionsEcommerceWooCommerce {

	private String altura;
	private String largura;
	private String comprimento;

	public String getAltura() {
		return altura;
	}

	public void setAltura(String altura) {
		this.altura = altura;
	}

	public String getLargura() {
		return largura;
	}

	public void setLargura(String largura) {
		this.largura = largura;
	}

	public String getComprimento() {
		return comprimento;
	}

	public void setComprimento(String comprimento) {
		this.comprimento = comprimento;
	}
}
