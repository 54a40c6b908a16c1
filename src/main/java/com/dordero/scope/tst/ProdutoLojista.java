/*
 * Holds one merchant product entry as three strings. ProdutosLojista renders it as a fixed-width
 * block.
 */
package com.dordero.scope.tst;

public class ProdutoLojista {
	
	private String codMercadoria,
	quantidade,
	valorTransacao;
	
	public ProdutoLojista(final String codMercadoria, String quantidade, String valorTransacao){
		setCodMercadoria(codMercadoria);
		setQuantidade(quantidade);
		setValorTransacao(valorTransacao);
	}

	public String getCodMercadoria() {
		return codMercadoria;
	}

	public void setCodMercadoria(String codMercadoria) {
		this.codMercadoria = codMercadoria;
	}

	public String getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public String getValorTransacao() {
		return valorTransacao;
	}

	public void setValorTransacao(String valorTransacao) {
		this.valorTransacao = valorTransacao;
	}
	
	public String toString(){
		// The fields are left-aligned, space-padded and cut to 3, 10 and 12 characters, so the
		// result is always 25 characters. For example, "7", "2" and "1500" give "7  ", then "2"
		// plus nine spaces, then "1500" plus eight spaces.
		return String.format("%-3.3s%-10.10s%-12.12s", getCodMercadoria(), getQuantidade(), getValorTransacao());
	}

}
