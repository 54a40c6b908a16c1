package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

public class RespostaEcommerceTrayEcommerce {

	private String codigo;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}
