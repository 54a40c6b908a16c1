/*
 * One additional product image as carried by the API: its description, optional variation id,
 * image kind and path.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;

/** Imagem adicional do produto: descrição, variação, tipo e caminho. */
public class ProdutoImagemApi {

    private String descricao;
    /**
     * A Long wrapper, so it may be null; nothing here requires a value.
     */
    private Long variacao;
    private TipoProdutoImagem tipoImagem;
    /**
     * Stored as given; nothing checks that the path exists or is well formed.
     */
    private String caminhoImagem;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Long getVariacao() {
        return variacao;
    }

    public void setVariacao(Long variacao) {
        this.variacao = variacao;
    }

    public TipoProdutoImagem getTipoImagem() {
        return tipoImagem;
    }

    public void setTipoImagem(TipoProdutoImagem tipoImagem) {
        this.tipoImagem = tipoImagem;
    }

    public String getCaminhoImagem() {
        return caminhoImagem;
    }

    public void setCaminhoImagem(String caminhoImagem) {
        this.caminhoImagem = caminhoImagem;
    }
}
