/*
 * Outer wrapper for a JSON document whose buyer object holds billing_info: Jackson reads buyer
 * into the nested CompradorCobranca and billing_info into a CobrancaInformacaoMercadoLivre. The
 * nested class is static, so Jackson can create it without an outer instance. Both references stay
 * null when their keys are absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CompradorCobrancaMercadoLivre {

	@JsonProperty("buyer")
	private CompradorCobrancaMercadoLivre.CompradorCobranca compradorCobranca;

	public CompradorCobrancaMercadoLivre.CompradorCobranca getCompradorCobranca() {
		return compradorCobranca;
	}

	public void setCompradorCobranca(CompradorCobrancaMercadoLivre.CompradorCobranca compradorCobranca) {
		this.compradorCobranca = compradorCobranca;
	}

	public static class CompradorCobranca {

		@JsonProperty("billing_info")
		private CobrancaInformacaoMercadoLivre informacaoCobranca;

		public CobrancaInformacaoMercadoLivre getInformacaoCobranca() {
			return informacaoCobranca;
		}

		public void setInformacaoCobranca(CobrancaInformacaoMercadoLivre informacaoCobranca) {
			this.informacaoCobranca = informacaoCobranca;
		}
	}
}
