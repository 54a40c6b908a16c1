/*
 * Pairs a derivacao id (Long, may be null) with a text valor; a derivation lists one such pair per
 * entry of ProdutoDerivacaoEcommerceMagazord.listaDerivacoes.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

public class ProdutoDerivacaoDerivacoesEcommerceMagazord {

	private String valor;
	private Long derivacao;

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public Long getDerivacao() {
		return derivacao;
	}

	public void setDerivacao(Long derivacao) {
		this.derivacao = derivacao;
	}
}
