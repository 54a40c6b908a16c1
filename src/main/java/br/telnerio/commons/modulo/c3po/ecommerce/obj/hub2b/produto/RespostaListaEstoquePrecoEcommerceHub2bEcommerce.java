/*
 * Reply that carries two Integer counts, quantidadeItens and quantidadeItensObjeto. Both are
 * boxed, so a count missing from the reply stays null instead of reading as zero.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class RespostaListaEstoquePrecoEcommerceHub2bEcommerce {

	private Integer quantidadeItens;
	private Integer quantidadeItensObjeto;

	public Integer getQuantidadeItens() {
		return quantidadeItens;
	}

	public void setQuantidadeItens(Integer quantidadeItens) {
		this.quantidadeItens = quantidadeItens;
	}

	public Integer getQuantidadeItensObjeto() {
		return quantidadeItensObjeto;
	}

	public void setQuantidadeItensObjeto(Integer quantidadeItensObjeto) {
		this.quantidadeItensObjeto = quantidadeItensObjeto;
	}
}
