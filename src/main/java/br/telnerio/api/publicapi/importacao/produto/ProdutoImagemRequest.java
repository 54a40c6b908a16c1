/*
 * Carries the form fields that go with an uploaded product image: which product, what kind of
 * image and its description; the file itself is not held by this class.
 */
package br.telnerio.api.publicapi.importacao.produto;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;

/** Dados do envio de imagem de produto (a parte da requisição que acompanha o arquivo): o produto, o tipo e a descrição da imagem. */
public class ProdutoImagemRequest {

    /**
     * Product code as sent; nothing here checks that the product exists.
     */
    private String codigoProduto;
    /**
     * Null when the field is absent; no default kind is chosen here.
     */
    private TipoProdutoImagem tipoProdutoImagem;
    private String descricaoImagem;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public TipoProdutoImagem getTipoProdutoImagem() {
        return tipoProdutoImagem;
    }

    public void setTipoProdutoImagem(TipoProdutoImagem tipoProdutoImagem) {
        this.tipoProdutoImagem = tipoProdutoImagem;
    }

    public String getDescricaoImagem() {
        return descricaoImagem;
    }

    public void setDescricaoImagem(String descricaoImagem) {
        this.descricaoImagem = descricaoImagem;
    }
}
