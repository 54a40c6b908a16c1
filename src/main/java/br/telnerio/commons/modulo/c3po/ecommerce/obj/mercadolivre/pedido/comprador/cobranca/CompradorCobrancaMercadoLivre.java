package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

public class CompradorCobrancaMercadoLivre {

	private CompradorCobrancaMercadoLivre.CompradorCobranca compradorCobranca;

	public CompradorCobrancaMercadoLivre.CompradorCobranca getCompradorCobranca() {
		return compradorCobranca;
	}

	public void setCompradorCobranca(CompradorCobrancaMercadoLivre.CompradorCobranca compradorCobranca) {
		this.compradorCobranca = compradorCobranca;
	}

	public static class CompradorCobranca {

		private CobrancaInformacaoMercadoLivre informacaoCobranca;

		public CobrancaInformacaoMercadoLivre getInformacaoCobranca() {
			return informacaoCobranca;
		}

		public void setInformacaoCobranca(CobrancaInformacaoMercadoLivre informacaoCobranca) {
			this.informacaoCobranca = informacaoCobranca;
		}
	}
}
