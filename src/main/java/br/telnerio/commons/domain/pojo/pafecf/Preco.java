/*
 * Price row keyed by text codes for product and branch rather than by numeric ids. It holds a Long
 * id, a BigDecimal amount and a LocalDateTime, and its accessors neither round nor validate.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Preco de venda de um produto (pelo codigo) numa filial (pelo codigo), com a data e hora da ultima alteracao.
 */
public class Preco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String produto;
    private String filial;
    /**
     * BigDecimal keeps the exact scale it was given. For example, 10.0 and 10.00 are unequal under
     * equals but equal under compareTo.
     */
    private BigDecimal preco;
    /**
     * Not updated when setPreco is called; callers must set both fields.
     */
    private LocalDateTime dataAlteracaoPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public LocalDateTime getDataAlteracaoPreco() {
        return dataAlteracaoPreco;
    }

    public void setDataAlteracaoPreco(LocalDateTime valor) {
        dataAlteracaoPreco = valor;
    }
}
