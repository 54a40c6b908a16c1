/*
 * Manages accounting periods. It checks whether a period exists, checks the stock period,
 * validates a date across several modules, and closes, reopens or opens a whole year. Closing and
 * reopening write the situation, the user id and the current date-time through native SQL and then
 * reload the period. Opening inserts one row per module and month. The list form of
 * validaPeriodoContabil delegates to the inherited single-module form.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PeriodoContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import java.time.LocalDate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.PeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import java.util.LinkedHashSet;
import java.util.List;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;

public class PeriodoContabilRN extends PeriodoContabilCommonRN {

    public static PeriodoContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PeriodoContabilRN.class);
    }

    public boolean existePeriodoContabil(String periodoContabil) {
        // True when at least one row matches the value in the condition.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodoContabil)) > 0;
    }

    /** Apesar do nome, diz se o período de estoque do ano e mês está aberto (não há fechamento registrado): os chamadores o tratam assim. */
    public boolean isPeriodoEstoqueFechado(String ano, String mes) {
        // True only when the query finds no value for the year and month.
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), ano, mes) == null;
    }

    /** Valida a data em cada um dos modulos informados (ex.: caixa e banco de uma transferencia entre contas). */
    public void validaPeriodoContabil(Sessao sessao, int origem, List<ModuloSistemaPeriodoContabil> modulos, LocalDate data)
            throws UnicoMensagemUsuarioException {
        // A null list means nothing to validate.
        if (modulos == null) {
            return;
        }
        // The LinkedHashSet drops repeats but keeps first-seen order, so a list naming one module
        // twice checks it once.
        for (ModuloSistemaPeriodoContabil modulo : new LinkedHashSet<>(modulos)) {
            validaPeriodoContabil(sessao, origem, modulo, data);
        }
    }

    /** Fecha o periodo contabil; devolve o periodo atualizado (null se nao existe). */
    public PeriodoContabil fechamentoPeriodoContabil(Sessao sessao, Long idPeriodo) {
        // An unknown or null id returns null before any update runs.
        if (idPeriodo == null || buscarPorId(idPeriodo) == null) {
            return null;
        }
        // A null session writes a null user id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""),
                SituacaoPeridoContabil.FECHADO.getId(), sessao == null ? null : sessao.getIdUsuario(), DataHoraFactory.getDataHora(), idPeriodo);
        // The period is reloaded so the caller sees the stored values.
        return buscarPorId(idPeriodo);
    }

    /** Reabre o periodo contabil fechado; devolve o periodo atualizado (null se nao existe). */
    public PeriodoContabil reabrePeriodoContabil(Sessao sessao, Long idPeriodo) {
        if (idPeriodo == null || buscarPorId(idPeriodo) == null) {
            return null;
        }
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""),
                SituacaoPeridoContabil.ABERTO.getId(), sessao == null ? null : sessao.getIdUsuario(), DataHoraFactory.getDataHora(), idPeriodo);
        return buscarPorId(idPeriodo);
    }

    /** Abre os doze meses do ano para cada modulo do sistema controlado pelo periodo contabil. */
    public void abrePeriodoContabil(Sessao sessao, String ano) throws UnicoMensagemUsuarioException {
        // A null or blank year is rejected with a user message.
        if (ano == null || ano.trim().isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The trimmed year is used both here and in the inserts; any existing period for that year
        // blocks opening the whole year.
        if (existePeriodoContabil(ano.trim())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ano.trim() + XorStringDecoderB.decode(""));
        }
        Long idUsuario = sessao == null ? null : sessao.getIdUsuario();
        for (ModuloSistemaPeriodoContabil sistema : ModuloSistemaPeriodoContabil.values()) {
            if (sistema == ModuloSistemaPeriodoContabil.TODOS) {
                continue;
            }
            for (int mes = 1; mes <= 12; mes++) {
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), sistema.getId(), ano.trim(), String.valueOf(mes), SituacaoPeridoContabil.ABERTO.getId(), idUsuario, DataHoraFactory.getDataHora());
            }
        }
    }
}
