/*
 * Holds three BigDecimal series values that only the three-argument constructor sets. No setters
 * exist for them, so after construction only the id can change.
 */
package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class SomaSeries extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal serie1;
    private BigDecimal serie2;
    private BigDecimal serie3;

    /**
     * Leaves all three series null, and nothing can fill them later.
     */
    public SomaSeries() {
    }

    public SomaSeries(BigDecimal serie1, BigDecimal serie2, BigDecimal serie3) {
        this.serie1 = serie1;
        this.serie2 = serie2;
        this.serie3 = serie3;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSerie1() {
        return serie1;
    }

    public BigDecimal getSerie2() {
        return serie2;
    }

    public BigDecimal getSerie3() {
        return serie3;
    }
}
