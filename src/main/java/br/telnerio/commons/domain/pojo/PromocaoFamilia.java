/*
 * Holds one family-level entry of a promotion: the promotion and family ids, a fixed value, a
 * percentage and a quota, plus the family code and name for display. As a PromocaoDetalhe it
 * answers getCodigoDetalhe with familia and getNome with nomeFamilia, so code that handles detail
 * entries generically can treat it like the hierarchy and product entries. Everything is plain
 * state set through setters; nothing is derived or checked.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PromocaoFamilia extends PromocaoDetalhe {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPromocao;
    private Long idFamilia;
    /**
     * valor and percentual start null, unlike PromocaoProduto, whose percentual starts at zero, so
     * readers must handle null.
     */
    private BigDecimal valor;
    private BigDecimal percentual;
    private String nomeFamilia;
    private BigDecimal quota;
    private String codigoPromocao;
    private String familia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public String getCodigoDetalhe() {
        return familia;
    }

    public String getNomeFamilia() {
        return nomeFamilia;
    }

    public void setNomeFamilia(String valor) {
        nomeFamilia = valor;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public void setCodigoPromocao(String valor) {
        codigoPromocao = valor;
    }

    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String valor) {
        familia = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public void setQuota(BigDecimal valor) {
        quota = valor;
    }

    @Override
    public String getNome() {
        return nomeFamilia;
    }
}
