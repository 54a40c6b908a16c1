/*
 * Holds one lot entry as plain mutable state: a lot id and code, a quantity, and emissao and
 * vencimento dates, with its own id filling AbstractPojo's abstract id accessors. Every getter
 * returns the stored field unchanged, and no field has a default, so each one reads null until it
 * is set.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public abstract class AbstractItemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idLote;
    /**
     * The quantity is not scaled or checked, so a null or negative value is kept exactly as passed
     * in.
     */
    private BigDecimal quantidade;
    private String codigoLote;
    private LocalDate emissao;
    private LocalDate vencimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public void setCodigoLote(String valor) {
        codigoLote = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }
}
