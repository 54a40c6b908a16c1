package br.telnerio.commons.core.util;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class UnicoPeriodoModel {

    private LocalDateTime parametro2;
    private LocalDateTime parametro1;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    public UnicoPeriodoModel() {
    }

    public UnicoPeriodoModel(LocalDate valor1, LocalDate valor2) {
        this.dataInicial = valor1;
        this.dataFinal = valor2;
    }

    public UnicoPeriodoModel(LocalDateTime valor1, LocalDateTime valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public LocalDateTime getParametro1() {
        return parametro1;
    }

    public LocalDateTime getParametro2() {
        return parametro2;
    }
}
