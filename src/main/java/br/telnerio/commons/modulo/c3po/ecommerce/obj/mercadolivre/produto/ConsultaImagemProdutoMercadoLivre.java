/*
 * Holds a pictures array, bound into a list of ImagemProdutoVariationsMercadoLivre. The list stays
 * null when the key is absent, so callers must check it before iterating.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoVariationsMercadoLivre;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaImagemProdutoMercadoLivre {

	@JsonProperty("pictures")
	private List<ImagemProdutoVariationsMercadoLivre> listaImagens;

	public List<ImagemProdutoVariationsMercadoLivre> getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List<ImagemProdutoVariationsMercadoLivre> listaImagens) {
		this.listaImagens = listaImagens;
	}
}
