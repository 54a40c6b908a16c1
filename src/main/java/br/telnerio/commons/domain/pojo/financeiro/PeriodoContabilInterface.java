package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.Origem;

import java.time.LocalDate;

public interface PeriodoContabilInterface {

    LocalDate getDataPeriodoContabil();

    Origem getOrigem();

    String getSistema();

    boolean isValidaPeriodo();
}
