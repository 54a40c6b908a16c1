package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class MetaDataPedidoEcommerceWooCommerce {

	private String chave;
	private String valor;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
