package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.token;

public class GerarTokenMagentoEcommerce {

	private String usuario;
	private String senha;

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
