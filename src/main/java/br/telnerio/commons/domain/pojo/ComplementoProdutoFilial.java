/*
 * Holds settings for one product at one filial: the filial and product ids, a minimum and a
 * maximum quantity, and an endereco string. Values are stored as given.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ComplementoProdutoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * quantidadeMinima and quantidadeMaxima are independent BigDecimal fields that start null.
     * Nothing here checks that the minimum is not above the maximum, so a pair such as 10 and 5 is
     * stored unchanged.
     */
    private BigDecimal quantidadeMinima;
    private BigDecimal quantidadeMaxima;
    private String endereco;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public BigDecimal getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
