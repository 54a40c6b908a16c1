/*
 * Keeps one pending-refresh row per filial, date and dashboard trigger, using native SQL.
 * gravarResumo first asks registroExiste whether that row is present. If it is, an update stamps
 * the current date-time on it; if not, an insert creates it carrying that time. Repeated saves for
 * the same filial, day and trigger therefore keep touching a single row.
 */
package br.telnerio.commons.modulo.dashboard.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Controle dos resumos do dashboard: cada gravacao de um documento marca a filial, a data e o gatilho cujo resumo precisa
 * ser refeito.
 */
public class ControleResumoDashBoardRN extends AbstractRegraNegocioSimplificada {

    public static ControleResumoDashBoardRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleResumoDashBoardRN.class);
    }

    public boolean registroExiste(Long idFilial, LocalDate data, GatilhoDashBoard gatilho) {
        // Any missing key answers false without running the query, because the query needs all
        // three values.
        if (idFilial == null || data == null || gatilho == null) {
            return false;
        }
        // Existence is judged only by the query returning a non-null value; the trigger is bound
        // by its id, not the enum itself.
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idFilial, data, gatilho.getId()) != null;
    }

    /** Marca o resumo da filial na data como pendente de atualizacao para o gatilho. */
    public void gravarResumo(Sessao sessao, GatilhoDashBoard gatilho, LocalDate data, Long idFilial) {
        if (idFilial == null || data == null || gatilho == null) {
            return;
        }
        if (registroExiste(idFilial, data, gatilho)) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora(), idFilial, data, gatilho.getId());
        } else {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idFilial, data, gatilho.getId(), DataHoraFactory.getDataHora());
        }
    }
}
