/*
 * Holds a shipping value and description for a product on Mercado Livre. Here idProduto can only
 * be set, while valor and descricao can only be read.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoFreteMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private BigDecimal valor;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
