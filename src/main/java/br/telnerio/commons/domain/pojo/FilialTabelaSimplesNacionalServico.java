/*
 * Holds a filial's rates for one period as BigDecimal values for IRPJ, CSLL, PIS/PASEP, COFINS,
 * CPP and ISS, with the filial id and a period date. It has ISS where FilialTabelaSimplesNacional
 * has ICMS and IPI, and its values pass through the accessors unchanged.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class FilialTabelaSimplesNacionalServico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal aliquotaIrpj;
    private BigDecimal aliquotaCsll;
    private BigDecimal aliquotaPisPasep;
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaCpp;
    /**
     * The ISS rate is the only field that sets this table apart; like the others it may be null
     * and is neither rounded nor range checked.
     */
    private BigDecimal aliquotaIss;
    private Long idFilial;
    /**
     * The period is a full LocalDate stored as given, so callers must agree on which day of the
     * period they pass.
     */
    private LocalDate periodo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getAliquotaIrpj() {
        return aliquotaIrpj;
    }

    public void setAliquotaIrpj(BigDecimal valor) {
        aliquotaIrpj = valor;
    }

    public BigDecimal getAliquotaCsll() {
        return aliquotaCsll;
    }

    public void setAliquotaCsll(BigDecimal valor) {
        aliquotaCsll = valor;
    }

    public BigDecimal getAliquotaPisPasep() {
        return aliquotaPisPasep;
    }

    public void setAliquotaPisPasep(BigDecimal valor) {
        aliquotaPisPasep = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public BigDecimal getAliquotaCpp() {
        return aliquotaCpp;
    }

    public void setAliquotaCpp(BigDecimal valor) {
        aliquotaCpp = valor;
    }

    public BigDecimal getAliquotaIss() {
        return aliquotaIss;
    }

    public void setAliquotaIss(BigDecimal valor) {
        aliquotaIss = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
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
}
