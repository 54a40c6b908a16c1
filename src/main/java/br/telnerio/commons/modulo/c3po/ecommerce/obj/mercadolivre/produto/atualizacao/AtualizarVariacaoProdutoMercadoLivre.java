/*
 * Wraps a list of AtualizaProdutoMercadoLivre under the variations key, so one body carries
 * quantity, price and id for several variations at once.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarVariacaoProdutoMercadoLivre {

	@JsonProperty("variations")
	private List<AtualizaProdutoMercadoLivre> variacoes;

	public List<AtualizaProdutoMercadoLivre> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<AtualizaProdutoMercadoLivre> variacoes) {
		this.variacoes = variacoes;
	}
}
