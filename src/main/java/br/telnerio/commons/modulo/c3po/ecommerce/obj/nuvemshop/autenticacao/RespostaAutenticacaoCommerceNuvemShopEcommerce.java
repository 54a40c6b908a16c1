package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao;

public class RespostaAutenticacaoCommerceNuvemShopEcommerce {

	private String idLoja;
	private String idUsuario;
	private String token;

	public String getIdLoja() {
		return idLoja;
	}

	public void setIdLoja(String idLoja) {
		this.idLoja = idLoja;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
