/*
 * Holds the charges for one financial item: valorJuros, valorMulta and desconto, the juros, multa
 * and percentualMulta fields, and, separately for juros and multa, an on/off flag with its start
 * date. The class only stores these values; nothing computes one field from another. Keeping
 * valorMulta consistent with percentualMulta and multaEmPercentual is left to callers.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class EncargoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorJuros;
    private BigDecimal valorMulta;
    private BigDecimal desconto;
    /**
     * juros and multa have setters but no getters in this class.
     */
    private BigDecimal juros;
    private BigDecimal multa;
    /**
     * Primitive flags default to false, so a new instance has neither juros nor multa enabled,
     * whatever start dates or values are set.
     */
    private boolean possuiJuros;
    private LocalDate dataInicioJuros;
    private boolean possuiMulta;
    private LocalDate dataInicioMulta;
    /**
     * multaEmPercentual is a separate flag from possuiMulta; both start false and are set
     * independently.
     */
    private boolean multaEmPercentual;
    private BigDecimal percentualMulta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorJuros() {
        return valorJuros;
    }

    public void setValorJuros(BigDecimal valor) {
        valorJuros = valor;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(BigDecimal valor) {
        valorMulta = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public void setMulta(BigDecimal valor) {
        multa = valor;
    }

    public boolean isPossuiJuros() {
        return possuiJuros;
    }

    public void setPossuiJuros(boolean valor) {
        possuiJuros = valor;
    }

    public LocalDate getDataInicioJuros() {
        return dataInicioJuros;
    }

    public void setDataInicioJuros(LocalDate valor) {
        dataInicioJuros = valor;
    }

    public boolean isPossuiMulta() {
        return possuiMulta;
    }

    public void setPossuiMulta(boolean valor) {
        possuiMulta = valor;
    }

    public LocalDate getDataInicioMulta() {
        return dataInicioMulta;
    }

    public void setDataInicioMulta(LocalDate valor) {
        dataInicioMulta = valor;
    }

    public boolean isMultaEmPercentual() {
        return multaEmPercentual;
    }

    public void setMultaEmPercentual(boolean valor) {
        multaEmPercentual = valor;
    }

    public BigDecimal getPercentualMulta() {
        return percentualMulta;
    }

    public void setPercentualMulta(BigDecimal valor) {
        percentualMulta = valor;
    }
}
