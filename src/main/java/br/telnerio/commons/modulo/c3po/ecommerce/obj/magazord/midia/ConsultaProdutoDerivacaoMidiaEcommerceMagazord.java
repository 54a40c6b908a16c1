package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public class ConsultaProdutoDerivacaoMidiaEcommerceMagazord {

	private String dados;

	public String getDados() {
		return dados;
	}

	public void setDados(String dados) {
		this.dados = dados;
	}
}
