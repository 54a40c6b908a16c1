/*
 * Holds one line of a closing history: a description and separate entrada and saida amounts as
 * BigDecimal. The accessors only store and return values, and no balance between the two is
 * computed here.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FechamentoHistoricoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private BigDecimal entrada;
    private BigDecimal saida;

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

    public BigDecimal getEntrada() {
        return entrada;
    }

    public BigDecimal getSaida() {
        return saida;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setEntrada(BigDecimal valor) {
        entrada = valor;
    }

    public void setSaida(BigDecimal valor) {
        saida = valor;
    }
}
