package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca;

public class ConsultaMarcaEcommerceMagazord {

	private String data;
	private boolean maisRegistros;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}
}
