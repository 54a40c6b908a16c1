package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja;

public class ConsultaLojaMagazordEcommerce {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
