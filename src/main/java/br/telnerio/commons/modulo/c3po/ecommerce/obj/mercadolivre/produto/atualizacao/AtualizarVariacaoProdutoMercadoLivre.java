package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao;

import java.util.List;

public class AtualizarVariacaoProdutoMercadoLivre {

	private List<AtualizaProdutoMercadoLivre> variacoes;

	public List<AtualizaProdutoMercadoLivre> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<AtualizaProdutoMercadoLivre> variacoes) {
		this.variacoes = variacoes;
	}
}
