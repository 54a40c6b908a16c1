/*
 * Runs a background thread that, about once a second, runs every registered task whose interval
 * has passed. Before any due task runs, it makes sure a local database connection exists and tests
 * it with a query, reconnecting if the test fails. Each task's failure is logged and does not stop
 * the other tasks. The finish time is recorded in a finally block, so a failing task still waits
 * its full interval. Subclasses register tasks in their constructors through addTarefa before
 * start() launches the thread, which then only reads the list.
 */
package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Monitora tarefas no PDV, cada tarefa tem uma periodicidade e ela é executada em um Thread.
 */
public abstract class PdvMonitor implements Runnable {
    public static final String NAO_CONECTOU_SERVIDOR = "N\u00e3o conectou com o servidor";
    protected final PdvControl pc;
    private final List<PdvTarefa> tarefas;
    private final ParametroConexao param;
    /**
     * Cached local connection; null means "open one on next use", and it is reset to null after a
     * failed test query.
     */
    private Connection cnn;

    /**
     * Connection parameters are filled once here and reused by every later reconnect in
     * conectarBaseDados.
     */
    protected PdvMonitor() {
        pc = PdvControl.getPdvControl();
        tarefas = new ArrayList<>();
        param = ConexaoEvdeMex.getParametroConexao();
        param.setUsuario(BuscaFechamento.decodeChars(""));
        param.setSenha(new SenhaBanco().getPwd());
        param.setNomeAplicacao(ControladorReducaoZPdv.decodeValue(""));
        param.setLoginUsuarioAntigo(false);
    }

    public void start() {
        // The thread is named after the concrete subclass, for example PdvMonitorRede.
        new Thread(this, getClass().getSimpleName()).start();
    }

    @Override
    public void run() {
        // Never exits: catching Throwable keeps an error from ending the thread, and the
        // one-second pause in finally runs even after an error.
        while (true) {
            try {
                loop();
            } catch (Throwable tr) {
                pc.getLog().escreveErro("SYSERR  ", tr);
            } finally {
                Util.espera(1000);
            }
        }
    }

    private void loop() throws UnicoMensagemUsuarioException {
        // When no task is due, the round returns before the database test, so no query runs on
        // idle ticks.
        if (!temTarefaParaExecutar()) {
            return;
        }
        // If reconnecting throws, the exception reaches run(), and no task runs in this round.
        testarConexaoBaseDados();
        for (PdvTarefa pdvTarefa : tarefas) {
            if (!pdvTarefa.isExecutar()) {
                continue;
            }
            String simpleName = pdvTarefa.getClass().getSimpleName();
            try {
                logar(pdvTarefa, BuscaFechamento.decodeChars(""), simpleName);
                pdvTarefa.executar();
            } catch (Throwable tr) {
                pc.getLog().escreveErro("SYSERR  ", tr);
            } finally {
                logar(pdvTarefa, ControladorReducaoZPdv.decodeValue(""), simpleName);
                // The timestamp is taken after the task ends, so the interval counts from its
                // finish. With a 5-second cron, a task ending at t is due on the first tick after
                // t+5000 ms.
                pdvTarefa.setUltimaExecucao(System.currentTimeMillis());
            }
        }
    }

    private void logar(PdvTarefa pdvTarefa, String acao, String simpleName) {
        // Tasks log by default, because PdvTarefa starts with logar true.
        if (pdvTarefa.isLogar()) {
            pc.getLog().escreve("SYSINF  ", acao, simpleName);
        }
    }

    private boolean temTarefaParaExecutar() {
        for (PdvTarefa pdvTarefa : tarefas) {
            if (pdvTarefa.isExecutar()) {
                return true;
            }
        }
        return false;
    }

    private void testarConexaoBaseDados() throws UnicoMensagemUsuarioException {
        conectarBaseDados();
        try (SqlNativo sql = new SqlNativo(BuscaFechamento.decodeChars(""))) {
            sql.executaQuery();
        } catch (Throwable tr) {
            // Any failure of the test query drops the cached connection, closes it through
            // ConnectionSql and opens a new one.
            pc.getLog().escreveErro("SYSERR  ", tr);
            cnn = null;
            ConnectionSql.closeConnection();
            conectarBaseDados();
        }
    }

    private void conectarBaseDados() throws UnicoMensagemUsuarioException {
        if (cnn == null) {
            cnn = ConexaoEvdeMex.getConexaoBaseLocal(param);
            ConnectionSql.addThread(cnn);
        }
    }

    public void addTarefa(PdvTarefa tarefa) {
        addTarefa(tarefa, true);
    }

    public void addTarefa(PdvTarefa tarefa, boolean add) {
        // The flag lets subclasses register a task conditionally; false silently skips it.
        if (add) {
            tarefas.add(tarefa);
        }
    }
}
