/*
 * Holds a vendedor's flex record: a valor, a validade date, a saldoFlex and three pedido
 * percentages (maximum to generate, maximum and minimum). Every method reads or writes one field.
 * No check here keeps the minimum below the maximum or rejects a past validade, so such checks
 * rest with callers.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Flex extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVendedor;
    private BigDecimal valor;
    private LocalDate validade;
    private BigDecimal porcMaxGerarFlexPed;
    private BigDecimal porcMaxFlexPed;
    private BigDecimal porcMinFlexPed;
    /**
     * saldoFlex is its own field; no method derives it from valor or updates it when valor
     * changes.
     */
    private BigDecimal saldoFlex;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(Long valor) {
        idVendedor = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public LocalDate getValidade() {
        return validade;
    }

    public BigDecimal getPorcMaxGerarFlexPed() {
        return porcMaxGerarFlexPed;
    }

    public BigDecimal getPorcMaxFlexPed() {
        return porcMaxFlexPed;
    }

    public BigDecimal getPorcMinFlexPed() {
        return porcMinFlexPed;
    }

    public BigDecimal getSaldoFlex() {
        return saldoFlex;
    }

    public void setSaldoFlex(BigDecimal valor) {
        saldoFlex = valor;
    }

    /**
     * The parameter and the field share a name, so this. is needed; without it the assignment
     * would leave the field untouched.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setValidade(LocalDate valor) {
        validade = valor;
    }

    public void setPorcMaxGerarFlexPed(BigDecimal valor) {
        porcMaxGerarFlexPed = valor;
    }

    public void setPorcMaxFlexPed(BigDecimal valor) {
        porcMaxFlexPed = valor;
    }

    public void setPorcMinFlexPed(BigDecimal valor) {
        porcMinFlexPed = valor;
    }
}
