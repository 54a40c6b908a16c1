package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

public class ProdutoImagemMercosEcommerce {

	private int ordem;
	private String idProdutoMerco;
	private String imagemEndoce;

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public String getIdProdutoMerco() {
		return idProdutoMerco;
	}

	public void setIdProdutoMerco(String idProdutoMerco) {
		this.idProdutoMerco = idProdutoMerco;
	}

	public String getImagemEndoce() {
		return imagemEndoce;
	}

	public void setImagemEndoce(String imagemEndoce) {
		this.imagemEndoce = imagemEndoce;
	}
}
