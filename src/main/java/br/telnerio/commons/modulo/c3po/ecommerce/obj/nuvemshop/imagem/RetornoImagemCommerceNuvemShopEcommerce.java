package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem;

public class RetornoImagemCommerceNuvemShopEcommerce {

	private Long idImagemEcommerce;
	private String posicao;

	public Long getIdImagemEcommerce() {
		return idImagemEcommerce;
	}

	public void setIdImagemEcommerce(Long idImagemEcommerce) {
		this.idImagemEcommerce = idImagemEcommerce;
	}

	public String getPosicao() {
		return posicao;
	}

	public void setPosicao(String posicao) {
		this.posicao = posicao;
	}
}
