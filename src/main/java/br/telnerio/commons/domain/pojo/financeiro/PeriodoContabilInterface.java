/*
 * Contract for objects checked against an accounting period: a reference date, an int origin, a
 * system module and a flag for whether the period is validated.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;

import java.time.LocalDate;

public interface PeriodoContabilInterface {

    LocalDate getDataPeriodoContabil();

    int getOrigem();

    ModuloSistemaPeriodoContabil getSistema();

    boolean isValidaPeriodo();
}
