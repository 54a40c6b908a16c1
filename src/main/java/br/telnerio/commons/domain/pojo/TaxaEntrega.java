/*
 * A delivery fee entry with a numeric codigo, a descricao and a BigDecimal valor; toString returns
 * the descricao, so converting an instance to a string shows its text.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class TaxaEntrega extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;
    private String descricao;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Returns descricao directly, so the result is null when no description was set, and string
     * concatenation then prints "null".
     */
    @Override
    public String toString() {
        return descricao;
    }
}
