package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

public class PedidoEnvioRemessaMagentoEcommerce {

	private String envio;

	public String getEnvio() {
		return envio;
	}

	public void setEnvio(String envio) {
		this.envio = envio;
	}
}
