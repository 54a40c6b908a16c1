package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public class RetornoCadastroDataMidiaEcommerceMagazord {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
