/*
 * Pairs a product code with a state code and with the ICMS rate, CST and base-reduction percentage
 * for that pairing, plus the ponteiro of the query that produced it. Every setter stores its value
 * unchanged.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

/**
 * Tributacao de ICMS de saida de um produto num estado, recebida da Systax (empresa com filiais em mais de um estado),
 * com o ponteiro da consulta que a trouxe.
 */
public class SystaxProdutoEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private String uf;
    /**
     * The rate and the reduction percentage are BigDecimal values kept as received, with no scale,
     * range or rounding enforced; either may be null.
     */
    private BigDecimal aliquota;
    /**
     * The CST is a string rather than an enum, so any code received is kept as it is.
     */
    private String cst;
    private BigDecimal percentualReducaoBase;
    private String ponteiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String valor) {
        uf = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String valor) {
        cst = valor;
    }

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal valor) {
        percentualReducaoBase = valor;
    }

    public String getPonteiro() {
        return ponteiro;
    }

    public void setPonteiro(String valor) {
        ponteiro = valor;
    }
}
