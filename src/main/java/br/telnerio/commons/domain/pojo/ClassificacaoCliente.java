/*
 * Holds a client classification: a description, purchase discount and surcharge percentages, a
 * minimum recurrence value and an order, all as plain fields.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ClassificacaoCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private BigDecimal percentualDescontoCompra;
    private BigDecimal percentualAcrescimoCompra;
    /**
     * valorMinimoRecorrencia and ordem have getters but no setters here, so on a new instance they
     * read as null.
     */
    private BigDecimal valorMinimoRecorrencia;
    /**
     * ordem is an Integer rather than an int, so it can be null and must be checked before
     * unboxing.
     */
    private Integer ordem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getPercentualDescontoCompra() {
        return percentualDescontoCompra;
    }

    public BigDecimal getPercentualAcrescimoCompra() {
        return percentualAcrescimoCompra;
    }

    public BigDecimal getValorMinimoRecorrencia() {
        return valorMinimoRecorrencia;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setPercentualDescontoCompra(BigDecimal valor) {
        percentualDescontoCompra = valor;
    }

    public void setPercentualAcrescimoCompra(BigDecimal valor) {
        percentualAcrescimoCompra = valor;
    }
}
