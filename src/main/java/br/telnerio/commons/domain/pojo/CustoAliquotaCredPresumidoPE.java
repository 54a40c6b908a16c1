/*
 * Keeps, per period and idFilial, two average rates: aliquotaMediaEstimada and aliquotaMediaSPED.
 * The SPED rate getter turns null into zero, while the estimated rate getter returns whatever was
 * set, null included.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CustoAliquotaCredPresumidoPE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate periodo;
    private Long idFilial;
    private BigDecimal aliquotaMediaEstimada;
    private BigDecimal aliquotaMediaSPED;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getPeriodo() {
        return periodo;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setAliquotaMediaEstimada(BigDecimal valor) {
        aliquotaMediaEstimada = valor;
    }

    /**
     * Null becomes BigDecimal.ZERO, so callers can do arithmetic on it without a null check; an
     * unset rate therefore reads back as 0.
     */
    public BigDecimal getAliquotaMediaSPED() {
        return aliquotaMediaSPED != null ? aliquotaMediaSPED : BigDecimal.ZERO;
    }

    public void setAliquotaMediaSPED(BigDecimal valor) {
        aliquotaMediaSPED = valor;
    }

    /**
     * No null guard here, unlike getAliquotaMediaSPED: an unset estimate comes back as null.
     */
    public BigDecimal getAliquotaMediaEstimada() {
        return aliquotaMediaEstimada;
    }
}
