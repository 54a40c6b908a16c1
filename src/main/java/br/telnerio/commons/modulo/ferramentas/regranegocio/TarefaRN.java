/*
 * Task rules for the session user: a grid of tasks due up to today, a status lookup, closing a
 * task through native SQL, and a query telling whether there is anything to show. The grid
 * excludes the FECHADA status, and encerrarTarefa moves a task to that status, so a closed task
 * drops out of the grid.
 */
package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TarefaCommonRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusTarefa;
import java.util.ArrayList;
import java.util.List;

public class TarefaRN extends TarefaCommonRN {

    public static TarefaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TarefaRN.class);
    }


    /** Grade das tarefas do usuario que vencem hoje ou ja estao atrasadas (aberta na entrada do sistema). */
    public GridControler<TarefaRN> getGridTarefasImediatas(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and its last flag set to false, unlike the columns that
        // follow.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        GridControler<TarefaRN> grid = new GridControler<>(sessao, this, colunas);
        // These default conditions apply to every load of the grid: tasks of the session user
        // whose status is not FECHADA.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusTarefa.FECHADA.getId()));
        // a tarefa tem data e hora (TarefaView): as de hoje vao ate o fim do dia
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData().plusDays(1).atStartOfDay()));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    public StatusTarefa buscaStatusPorId(Long id) {
        // A null id returns null without querying the database.
        Tarefa tarefa = id == null ? null : buscarPorId(id);
        if (tarefa == null || tarefa.getStatus() == null) {
            return null;
        }
        return tarefa.getStatus();
    }

    /** Fecha a tarefa; false quando ela nao existe ou ja estava fechada. */
    public boolean encerrarTarefa(Sessao sessao, Long id) {
        StatusTarefa status = buscaStatusPorId(id);
        // Null covers both a missing task and one without a status, so both cases return false and
        // no update runs.
        if (status == null || status == StatusTarefa.FECHADA) {
            return false;
        }
        // The parameters are the FECHADA id, the current date-time, the session user and the task
        // id, in that order.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), StatusTarefa.FECHADA.getId(), DataHoraFactory.getDataHora(),
                sessao.getIdUsuario(), id);
        return true;
    }

    public boolean isPossuiTarefasASeremExibidas(Sessao sessao) {
        // The parameters are the session user, the FECHADA id and today's date, in that order.
        Object quantidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), sessao.getIdUsuario(),
                StatusTarefa.FECHADA.getId(), DataHoraFactory.getData());
        // A null or non-numeric result counts as no tasks. Any Number is compared through
        // longValue, so a count of 1 returns true.
        return quantidade instanceof Number && ((Number) quantidade).longValue() > 0;
    }
}
