package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

public class CancelarPedidoCommerceNuvemShopEcommerce {

	private String motivo;
	private boolean enviarEmail;
	private boolean atualizarEstoque;

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public boolean isEnviarEmail() {
		return enviarEmail;
	}

	public void setEnviarEmail(boolean enviarEmail) {
		this.enviarEmail = enviarEmail;
	}

	public boolean isAtualizarEstoque() {
		return atualizarEstoque;
	}

	public void setAtualizarEstoque(boolean atualizarEstoque) {
		this.atualizarEstoque = atualizarEstoque;
	}
}
