/*
 * Describes a billing period as a start and end LocalDate plus the ignoraPeriodoInicialFinal flag,
 * with plain accessors.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class ContratoVendaItemPeriodoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Defaults to false; this class only stores the flag and gives it no effect of its own.
     */
    private boolean ignoraPeriodoInicialFinal;
    /**
     * Nothing checks that dataInicial falls on or before dataFinal, or that either one is set.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isIgnoraPeriodoInicialFinal() {
        return ignoraPeriodoInicialFinal;
    }

    public void setIgnoraPeriodoInicialFinal(boolean valor) {
        ignoraPeriodoInicialFinal = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }
}
