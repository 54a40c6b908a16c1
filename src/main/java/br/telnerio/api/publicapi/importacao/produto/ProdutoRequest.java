/*
 * Request body for writing one product, wrapping a ProdutoApi.
 */
package br.telnerio.api.publicapi.importacao.produto;

import br.telnerio.api.publicapi.importacao.base.RequestLayout;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoApi;

/** Corpo da gravação de um produto pela API pública. */
public class ProdutoRequest extends RequestLayout<ProdutoApi> {

    private ProdutoApi produto;

    public ProdutoApi getProduto() {
        return produto;
    }

    public void setProduto(ProdutoApi produto) {
        this.produto = produto;
    }

    /**
     * Returns the same object as getProduto, so a body without a produto yields a null layout.
     */
    @Override
    public ProdutoApi getLayout() {
        return produto;
    }
}
