/*
 * Shipping details of an order: a descriptive text and an identification string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoEnvioEcommerceClimba {

	private String descricaoEnvio;
	/**
	 * Free text here; no format is enforced on the identification.
	 */
	private String identificacaoEnvio;

	public String getDescricaoEnvio() {
		return descricaoEnvio;
	}

	public void setDescricaoEnvio(String descricaoEnvio) {
		this.descricaoEnvio = descricaoEnvio;
	}

	public String getIdentificacaoEnvio() {
		return identificacaoEnvio;
	}

	public void setIdentificacaoEnvio(String identificacaoEnvio) {
		this.identificacaoEnvio = identificacaoEnvio;
	}
}
