/*
 * Each row is built in one step through the five-argument constructor and is read-only afterwards
 * apart from id. No setters exist for data, descricaoOrigem or the three values, so changing a row
 * means creating a new instance.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Linha de um widget de distribuição do dashboard: a data (dia ou mês), a origem e até três valores.
 */
public class RegistroDistribuicaoDashBoardWrapper extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private String descricaoOrigem;
    private BigDecimal valor1;
    private BigDecimal valor2;
    private BigDecimal valor3;

    /**
     * Leaves every field null; with no other setters, such an instance can only gain an id.
     */
    public RegistroDistribuicaoDashBoardWrapper() {
    }

    /**
     * Values are stored as passed, nulls included, so a row with fewer than three series can carry
     * null in the unused slots.
     */
    public RegistroDistribuicaoDashBoardWrapper(LocalDate data, String descricaoOrigem, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3) {
        this.data = data;
        this.descricaoOrigem = descricaoOrigem;
        this.valor1 = valor1;
        this.valor2 = valor2;
        this.valor3 = valor3;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public String getDescricaoOrigem() {
        return descricaoOrigem;
    }

    public BigDecimal getValor1() {
        return valor1;
    }

    public BigDecimal getValor2() {
        return valor2;
    }

    public BigDecimal getValor3() {
        return valor3;
    }
}
