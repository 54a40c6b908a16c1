/*
 * Builds per-branch revenue data for a dashboard widget. The date range comes from the inherited
 * getDataBase and getDataFinal, and the filter decides between the daily and monthly distribution
 * tables. The top-N rows are then flattened into wrapper records, followed by the origins and the
 * date of the last dashboard summary run.
 */
package br.telnerio.core.dashboard.base.services;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RegistroDistribuicaoDashBoardWrapper;
import br.telnerio.commons.domain.pojo.dashboard.FaturamentoWidgetWrapper;
import br.telnerio.commons.domain.pojo.dashboard.TopTenDashBoard;
import br.telnerio.commons.domain.pojo.enuns.dashboard.TipoFiltroDataDashBoard;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.DistribuicaoDiariaDashBoardCommonRN;
import br.telnerio.commons.domain.regranegocio.DistribuicaoMensalDashBoardCommonRN;
import br.telnerio.core.dashboard.base.FiltroDashboard;

import java.time.LocalDate;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class FaturamentoPorFilialWidgetService extends AbstractWidgetService {

    public FaturamentoWidgetWrapper buscarDados(List<Long> idsFiliais, Integer top, TipoFiltroDataDashBoard filtro, boolean exibirOutros, FiltroDashboard filtroPeriodo) throws UnicoMensagemUsuarioException {
        FaturamentoWidgetWrapper wrapper = new FaturamentoWidgetWrapper();
        
        LocalDate dataBase = getDataBase(filtro, filtroPeriodo);
        LocalDate dataFinal = getDataFinal(filtro, filtroPeriodo);
        // Holds only when a PERIODO filter starts on today's date.
        boolean isHoje = TipoFiltroDataDashBoard.PERIODO.equals(filtro) && dataBase.equals(DataHoraFactory.getData());            

        TopTenDashBoard topTen;
        // Today, current week and current month read the daily branch table from dataBase with no
        // end date. Yesterday and PERIODO read it with dataFinal, and every other filter reads the
        // monthly table. Ranking uses "valor1", labels use "nome", and rows without a branch fall
        // under "Sem filial".
        if (TipoFiltroDataDashBoard.HOJE.equals(filtro) ||
            TipoFiltroDataDashBoard.SEMANA_CORRENTE.equals(filtro) ||
            TipoFiltroDataDashBoard.MES_CORRENTE.equals(filtro)) {
            topTen = DistribuicaoDiariaDashBoardCommonRN.getInstance().top(idsFiliais, "faturamento_diario_por_filial", "valor1", dataBase, null, "fk_distri_dash_filial", "nome", "Sem filial", null, top, true, exibirOutros);
        } else if (isHoje || TipoFiltroDataDashBoard.ONTEM.equals(filtro) || TipoFiltroDataDashBoard.PERIODO.equals(filtro)) {
            topTen = DistribuicaoDiariaDashBoardCommonRN.getInstance().top(idsFiliais, "faturamento_diario_por_filial", "valor1", dataBase, dataFinal, "fk_distri_dash_filial", "nome", "Sem filial", null, top, true, exibirOutros);
        } else {
            topTen = DistribuicaoMensalDashBoardCommonRN.getInstance().top(idsFiliais, "faturamento_mensal_por_filial", "valor1", dataBase, dataFinal,"fk_distri_mensal_dash_filial", "nome", "Sem filial", null, top, true, exibirOutros);
        }

        // Monthly rows are read only when there are no daily rows. Each kind maps its own date
        // getter, getData or getDatames, into the record.
        if (!Util.listNullOrEmpty(topTen.getDistribuicoesDiarias())) {
            topTen.getDistribuicoesDiarias().stream()
                    .map(r -> new RegistroDistribuicaoDashBoardWrapper(r.getData(), r.getDescricaoorigem(), r.getValor1(), r.getValor2(), r.getValor3()))
                    .forEach(wrapper::addRegistro);
        } else if (!Util.listNullOrEmpty(topTen.getDistribuicaoMensais())) {
            topTen.getDistribuicaoMensais().stream()
                    .map(r -> new RegistroDistribuicaoDashBoardWrapper(r.getDatames(), r.getDescricaoorigem(), r.getValor1(), r.getValor2(), r.getValor3()))
                    .forEach(wrapper::addRegistro);
        }
        wrapper.setOrigens(topTen.getOrigens());
        // The summary date is the last run of the dashboard task, read from configuration for the
        // current session.
        wrapper.setDataResumo(ConfiguracaoCommonRN.getInstance().buscarDataUltimaExecucaoTarefaDashBoard(SessaoUtil.getSessao()));
        return wrapper;
    }
}
