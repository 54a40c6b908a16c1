/*
 * One optional item of a product, with the extra charge it adds.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

import java.math.BigDecimal;

/** Opcional do produto no gourmet: o código do produto opcional (quando cadastrado), a descrição e o valor adicional. */
public class ProdutoOpcionalApi {

    /**
     * May stay null, so readers must not assume a code is present.
     */
    private String codigo;
    private String descricao;
    /**
     * No sign or scale rules are enforced here; any BigDecimal, or null, is stored.
     */
    private BigDecimal preco;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
}
