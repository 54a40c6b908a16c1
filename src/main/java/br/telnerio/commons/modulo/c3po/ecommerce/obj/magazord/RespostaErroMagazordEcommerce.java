/*
 * One error entry of a response, naming the listing, product code and price table it concerns,
 * plus a message. All four are Strings and may be null, since nothing here requires them.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

public class RespostaErroMagazordEcommerce {

	private String anuncio;
	private String codigoProduto;
	private String tabelaPreco;
	private String mensagem;

	public String getAnuncio() {
		return anuncio;
	}

	public void setAnuncio(String anuncio) {
		this.anuncio = anuncio;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getTabelaPreco() {
		return tabelaPreco;
	}

	public void setTabelaPreco(String tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
