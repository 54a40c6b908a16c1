package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

public class ValorProdutoCommerceNuvemShopEcommerce {

	private String valorPt;

	public String getValorPt() {
		return valorPt;
	}

	public void setValorPt(String valorPt) {
		this.valorPt = valorPt;
	}
}
