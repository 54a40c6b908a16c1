/*
 * Records the start and end of scheduled Quartz jobs in the database and reports them to the
 * system tray. Quartz calls jobToBeExecuted before a job runs and jobWasExecuted after it. Each
 * callback maps the job's class to a TarefaAgendamento and does nothing when there is no match.
 * Otherwise it builds a message from the task description, opens a connection, writes a system
 * event and updates the matching Agendamento in one transaction, then commits and disconnects.
 * Errors from that block go to the common handler, and the tray message is sent afterwards.
 */
package br.telnerio.desktop.modulo.ferramentas.agendamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.TrayIcon;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

import unnamed.XorStringDecoderA;

public class JobListenerAgendamento implements JobListener {

    private static final String NAME = "";

    /**
     * Receives every tray message built here. Only the one-argument constructor sets it, and both
     * job callbacks call it once the job maps to a task.
     */
    private ListenerMensagemSystemTray listenerAgendamento;

    public JobListenerAgendamento() {
    }

    /**
     * @param listenerAgendamento listener que enviará as mensagens para o system tray
     */
    public JobListenerAgendamento(final ListenerMensagemSystemTray listenerAgendamento) {
        this.listenerAgendamento = listenerAgendamento;
    }

    @Override
    public String getName() {
        // Quartz identifies registered listeners by this name.
        return NAME;
    }

    @Override
    public void jobExecutionVetoed(final JobExecutionContext context) {

    }

    @Override
    public void jobToBeExecuted(final JobExecutionContext context) {
        // A null result means the job class matches no TarefaAgendamento, so the whole callback is
        // skipped.
        final TarefaAgendamento tarefaAgendamento = this.getTarefaAgendamento(context.getJobDetail().getJobClass());
        final String mensagem;

        if (tarefaAgendamento != null) {
            final StringBuilder sb = new StringBuilder();
            // The message puts the task description between a fixed prefix and suffix; the same
            // text goes to the event log and to the tray.
            sb.insert(0, XorStringDecoderA.decryptWithFixedKey(""));
            sb.append(tarefaAgendamento.getDescricao());
            sb.append(XorStringDecoderA.decryptWithFixedKey(""));
            mensagem = sb.toString();

            try {
                // A connection is configured and opened for each callback, and a transaction is
                // begun only if none is open, so the event write and the Agendamento update commit
                // together.
                iniciaConexao();
                if (!ConnectionSql.isTransacaoIniciada()) {
                    ConnectionSql.inicioTransacao();
                }

                EventoSistemaCommonRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, mensagem);

                // Looks up the Agendamento by the task id, the same key AgendamentoTransacao uses.
                // When none is stored, only the event is written.
                final Agendamento agendamento = AgendamentoRN.getInstance().buscaAgendamento(tarefaAgendamento.getId());
                if (agendamento != null) {
                    agendamento.setDataInicioExecucao(DataHoraFactory.getDataHora());
                    AgendamentoRN.getInstance().alterar(agendamento, Contexto.getInstance().getSessao());
                }

                ConnectionSql.commit();
                fechaConexao();
            } catch (final UnicoMensagemUsuarioException e) {
                // Errors are handed to the common handler instead of propagating to Quartz, and
                // the tray message below is still sent.
                UnicoTratamentoExcecao.tratarErro(e);
            }

            // Sent after the database block whatever its outcome, always with INFO type.
            this.listenerAgendamento.enviaMensagem(mensagem, TrayIcon.MessageType.INFO);
        }
    }

    @Override
    public void jobWasExecuted(final JobExecutionContext context, final JobExecutionException jobException) {
        final TarefaAgendamento tarefaAgendamento = this.getTarefaAgendamento(context.getJobDetail().getJobClass());
        final String mensagem;
        final TrayIcon.MessageType messageType;

        if (tarefaAgendamento != null) {
            final StringBuilder sb = new StringBuilder();
            final StatusAgendamento status;

            // A run counts as failed only when Quartz passed an exception whose message is
            // non-empty. An exception with a null or blank message takes the success branch and
            // writes ATIVO.
            if ((jobException != null) && (!Util.stringNullOrEmpty(jobException.getMessage()))) {
                sb.insert(0, XorStringDecoderA.decryptWithFixedKey(""));
                sb.append(tarefaAgendamento.getDescricao());
                mensagem = sb.toString();
                messageType = TrayIcon.MessageType.ERROR;
                status = StatusAgendamento.FALHOU;
                // Only the exception message is logged, not its stack trace.
                LogSistema.escreve(Log.ERRO, jobException.getMessage(), false);
            } else {
                sb.insert(0, XorStringDecoderA.decryptWithFixedKey(""));
                // On success the description is lower-cased and placed between prefix and suffix;
                // the failure text instead appends it unchanged after its prefix.
                sb.append(tarefaAgendamento.getDescricao().toLowerCase());
                sb.append(XorStringDecoderA.decryptWithFixedKey(""));
                mensagem = sb.toString();
                messageType = TrayIcon.MessageType.INFO;
                // ATIVO is the status written after a normal run, and AgendamentoView shows it
                // together with DataFimExecucao.
                status = StatusAgendamento.ATIVO;
            }

            try {
                iniciaConexao();
                if (!ConnectionSql.isTransacaoIniciada()) {
                    ConnectionSql.inicioTransacao();
                }

                EventoSistemaCommonRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, mensagem);

                final Agendamento agendamento = AgendamentoRN.getInstance().buscaAgendamento(tarefaAgendamento.getId());
                if (agendamento != null) {
                    // End time and status are saved together; AgendamentoView reads both to build
                    // its status text.
                    agendamento.setDataFimExecucao(DataHoraFactory.getDataHora());
                    agendamento.setStatus(status);
                    AgendamentoRN.getInstance().alterar(agendamento, Contexto.getInstance().getSessao());
                }

                ConnectionSql.commit();
                fechaConexao();
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }

            // ERROR type for a failed job, INFO otherwise.
            this.listenerAgendamento.enviaMensagem(mensagem, messageType);
        }

    }

    /**
     * Função que pesquisa no enum TarefaAgendamento qual a tarefa executada pelo Job
     *
     * @param jobClass classe do job executado
     * @return tarefa do job executado
     */
    private TarefaAgendamento getTarefaAgendamento(final Class<? extends Job> jobClass) {

        // Scans the enum in declaration order and returns the first constant whose stored class
        // name loads to jobClass. For example, if the second constant names jobClass, the loop
        // stops there and returns it.
        TarefaAgendamento tarefa = null;

        try {
            for (final TarefaAgendamento t : TarefaAgendamento.values()) {
                if (jobClass.equals(Class.forName(t.getClasse()))) {
                    tarefa = t;
                    break;
                }
            }
        } catch (final ClassNotFoundException e) {
            // If a constant's class name fails to load, the exception is logged and the scan stops
            // there. A match found before that point is kept; otherwise null is returned.
            UnicoTratamentoExcecao.logar(e);
        }

        return tarefa;

    }

    /**
     * Cria a conexão com o banco de dados
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void iniciaConexao() throws UnicoMensagemUsuarioException {
        // Each call replaces the shared connection settings with task parameters from
        // NovoParametroConexao before connecting.
        ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey("")));
        if (!ConnectionSql.conectaBancoDados()) {
            // A failed connection becomes a user-message exception, which both callbacks catch.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        // Context properties are replaced with a new instance after each successful connection.
        Contexto.getInstance().setProperties(new UnicoProperties());
    }

    /**
     * Fecha a conexão com o banco de dados
     */
    private void fechaConexao() {
        ConnectionSql.desconectaBancoDados();
    }
}
