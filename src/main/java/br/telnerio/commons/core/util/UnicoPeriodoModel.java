/*
 * Mutable holder for a date period: either plain start and end dates, or start and end date-times
 * from which the dates are derived. The date-time pair can only be set through its constructor,
 * while the dates also have setters.
 */
package br.telnerio.commons.core.util;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Período informado numa tela ou relatório: datas inicial e final (qualquer delas pode faltar) e, quando o período
 * veio com horas, os instantes inicial e final.
 */
public class UnicoPeriodoModel {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private LocalDateTime dataHoraInicial;
    private LocalDateTime dataHoraFinal;

    public UnicoPeriodoModel() {
    }

    /**
     * This constructor leaves both date-times null.
     */
    public UnicoPeriodoModel(LocalDate dataInicial, LocalDate dataFinal) {
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    public UnicoPeriodoModel(LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal) {
        this.dataHoraInicial = dataHoraInicial;
        this.dataHoraFinal = dataHoraFinal;
        // The dates are derived from the date-times, so callers that read only getDataInicial and
        // getDataFinal work with both kinds of period; a null end leaves dataFinal null.
        this.dataInicial = dataHoraInicial == null ? null : dataHoraInicial.toLocalDate();
        this.dataFinal = dataHoraFinal == null ? null : dataHoraFinal.toLocalDate();
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    /**
     * Changing a date does not touch the date-time fields, so after a change the two can disagree;
     * for example, dataInicial can be the 5th while dataHoraInicial still holds the 1st.
     */
    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public LocalDateTime getDataHoraInicial() {
        return dataHoraInicial;
    }

    public LocalDateTime getDataHoraFinal() {
        return dataHoraFinal;
    }
}
