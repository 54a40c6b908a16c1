/*
 * Pairs an estado id and an NCM id with a BigDecimal aliquota under its own record id, exposed
 * through plain getters and setters with no checks between them.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FundoCombatePobreza extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEstado;
    private Long idNcm;
    /**
     * Stored exactly as given: no scale, sign or range is enforced here, and either id may stay
     * null.
     */
    private BigDecimal aliquota;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }
}
