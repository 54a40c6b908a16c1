package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.erro;

public class ErroMagendoEcommerce {

	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
