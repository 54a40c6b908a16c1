/*
 * Carries one stock movement line: product id and code, quantity, cost price and average cost,
 * stock location and branch, plus a map of variations. Every member is a plain holder with no
 * defaults, derived values or validation.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.Map;

public class ItemMovimentoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;
    private String codigoProduto;
    private Long idProduto;
    @BDTransient
    private Map variacoes;
    /**
     * quantidade has no default, so it reads as null until setQuantidade runs.
     */
    private BigDecimal quantidade;
    private Long idLocalEstoque;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Map getVariacoes() {
        return variacoes;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setVariacoes(Map valor) {
        variacoes = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
