package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

public class CompradorCobrancaMercadoLivre {

	private String compradorCobranca;

	public String getCompradorCobranca() {
		return compradorCobranca;
	}

	public void setCompradorCobranca(String compradorCobranca) {
		this.compradorCobranca = compradorCobranca;
	}
}
