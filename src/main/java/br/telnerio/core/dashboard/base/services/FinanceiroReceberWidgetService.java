/*
 * Supplies receivables data for a dashboard widget. For current week, current month and custom
 * period it queries upcoming receivables over a date range, and any other filter uses the general
 * widget query.
 */
package br.telnerio.core.dashboard.base.services;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.FinanceiroDadoWidget;
import br.telnerio.commons.domain.pojo.enuns.dashboard.TipoFiltroDataDashBoard;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.core.dashboard.base.FiltroDashboard;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.springframework.stereotype.Service;

 @Service
public class FinanceiroReceberWidgetService {

    public List<FinanceiroDadoWidget> getDados(List<Long> idsFiliais, TipoFiltroDataDashBoard tipoFiltro, FiltroDashboard filtro) {
        if (TipoFiltroDataDashBoard.SEMANA_CORRENTE.equals(tipoFiltro) || 
            TipoFiltroDataDashBoard.MES_CORRENTE.equals(tipoFiltro) || 
            TipoFiltroDataDashBoard.PERIODO.equals(tipoFiltro)
        ) {
            LocalDate dataInicial;
            LocalDate dataFinal;
            if (!TipoFiltroDataDashBoard.PERIODO.equals(tipoFiltro)) {
                dataInicial = DataHoraFactory.getData();
                // The week ends on the Saturday of the current Monday-based week. For example, a
                // Wednesday runs through the following Saturday, and on a Saturday start and end
                // are the same day.
                dataFinal = DataHoraFactory.getData().with(DayOfWeek.SATURDAY);
                if (tipoFiltro.equals(TipoFiltroDataDashBoard.MES_CORRENTE)) {
                    // The current month runs from today to the month's last day, so the 10th of a
                    // 31-day month covers the 10th through the 31st.
                    dataFinal = DataHoraFactory.getData().with(TemporalAdjusters.lastDayOfMonth());
                }
            } else {
                // A custom period uses the filter's start and end exactly as given.
                dataInicial = filtro.getInicio();
                dataFinal = filtro.getFim();
            }
            return FinanceiroDadoRN.getInstance().buscarDadosFinanceiroProximoWidgetWeb(idsFiliais, TipoFinanceiro.RECEBER, dataInicial, dataFinal);
        }

        // The flag is true for every filter except RESUMO, which is compared by enum identity.
        return FinanceiroDadoRN.getInstance().buscarDadosFinanceiroWidgetWeb(idsFiliais, TipoFinanceiro.RECEBER, TipoFiltroDataDashBoard.RESUMO != tipoFiltro);
    }
}
