/*
 * Optional start and end dates of a dashboard period. AbstractWidgetService reads them only for
 * the PERIODO filter and uses today in place of either one when it is null.
 */
package br.telnerio.core.dashboard.base;

import java.time.LocalDate;

public class FiltroDashboard {

    private LocalDate inicio;
    private LocalDate fim;

    public LocalDate getInicio() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio = inicio;
    }

    public LocalDate getFim() {
        return fim;
    }

    public void setFim(LocalDate fim) {
        this.fim = fim;
    }
}
