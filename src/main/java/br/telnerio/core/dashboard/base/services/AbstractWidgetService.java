/*
 * Turns a dashboard date filter into the first and last day of its range for subclasses, anchored
 * on the current date from DataHoraFactory. A null or unmatched filter gives today as both ends.
 */
package br.telnerio.core.dashboard.base.services;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.dashboard.TipoFiltroDataDashBoard;
import br.telnerio.core.dashboard.base.FiltroDashboard;

import java.time.LocalDate;

/**
 * Base dos serviços dos widgets do dashboard: o intervalo de datas de cada filtro.
 */
public abstract class AbstractWidgetService {

    /** Primeiro dia do filtro: o início do período informado, da semana ou do mês correntes, hoje ou ontem. */
    protected LocalDate getDataBase(TipoFiltroDataDashBoard filtro, FiltroDashboard filtroPeriodo) {
        LocalDate hoje = DataHoraFactory.getData();
        // Needed because a switch on a null enum throws NullPointerException.
        if (filtro == null) {
            return hoje;
        }
        switch (filtro) {
            case PERIODO:
                // PERIODO without a start date starts today, so with a past end date the range can
                // run backwards.
                return filtroPeriodo != null && filtroPeriodo.getInicio() != null ? filtroPeriodo.getInicio() : hoje;
            case SEMANA_CORRENTE:
                return DataHoraFactory.getInicioSemana();
            case MES_CORRENTE:
                return DataHoraFactory.getLocalDateInicioMes();
            case ONTEM:
                return hoje.minusDays(1);
            case RESUMO:
                // Covers twelve calendar months including the current one. For example, any day of
                // a May gives the 1st of the previous June.
                return hoje.minusMonths(11).withDayOfMonth(1);
            default:
                return hoje;
        }
    }

    /** Último dia do filtro: o fim do período informado, ontem, ou hoje. */
    protected LocalDate getDataFinal(TipoFiltroDataDashBoard filtro, FiltroDashboard filtroPeriodo) {
        LocalDate hoje = DataHoraFactory.getData();
        // Only PERIODO uses the given end. ONTEM ends yesterday, so its range is the single day
        // before today, and every other filter, RESUMO included, ends today.
        if (TipoFiltroDataDashBoard.PERIODO.equals(filtro) && filtroPeriodo != null && filtroPeriodo.getFim() != null) {
            return filtroPeriodo.getFim();
        }
        if (TipoFiltroDataDashBoard.ONTEM.equals(filtro)) {
            return hoje.minusDays(1);
        }
        return hoje;
    }
}
