/*
 * A Quartz job that runs the scheduled backup on a database connection it configures itself, then
 * records the outcome. It opens the connection, reads the database name, runs ExecutarBackup, and
 * stores the BackupResultado on the Quartz context. It then stamps the end time and status on the
 * stored BackupAgendado inside a transaction. The finally block always closes the connection,
 * whether the connect, the backup or the update fails.
 */
package br.telnerio.commons.core.util.agendador;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import unnamed.XorStringDecoderA;

/**
 * Tarefa do agendador (Quartz) que faz o backup agendado da base conectada, com os destinos e as opções configurados
 * nas propriedades da filial (as mesmas do backup manual).
 */
public class JobBackup implements Job {

    @Override
    public void execute(JobExecutionContext contexto) throws JobExecutionException {
        try {
            // o gerenciador de backup fecha a conexao depois de agendar: a tarefa abre a sua
            ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode("")));
            if (!ConnectionSql.conectaBancoDados()) {
                // JobExecutionException is checked, so the RuntimeException handler below does not
                // catch it; it leaves the method directly, after the finally block disconnects.
                throw new JobExecutionException(XorStringDecoderA.decode(""));
            }
            String nomeBase = ConnectionSql.getConfiguraConexao().getBaseDados();
            String diretorioPostgres = Util.isLinux() ? "" : Util.getDiretorioPostgres();
            BackupResultado resultado = new ExecutarBackup().executa(nomeBase, diretorioPostgres, false);
            // The result goes on the Quartz context whether or not the backup was generated, so
            // listeners of this execution can always read it.
            contexto.setResult(resultado);
            // situacao e fim da execucao no agendamento do backup, que o gerenciador de backup mostra
            BackupAgendado agendado = BackupAgendadoCommonRN.getInstance().buscaBackupAgendado();
            // When no schedule is stored, the status update is skipped and the job still ends
            // normally.
            if (agendado != null) {
                agendado.setDataFimExecucao(DataHoraFactory.getDataHora());
                // A generated backup sets ATIVO; any other outcome sets FALHOU.
                agendado.setStatus(resultado.isBackupGerado() ? StatusAgendamento.ATIVO : StatusAgendamento.FALHOU);
                UnicoTransacao.persistir(() -> BackupAgendadoCommonRN.getInstance().alterar(agendado, Contexto.getInstance().getSessao()));
            }
        } catch (RuntimeException e) {
            // Runtime failures are logged and then rethrown wrapped, so Quartz records the
            // execution as failed.
            LogSistema.escreveErroFatal(e);
            throw new JobExecutionException(e);
        } finally {
            // This runs on every path, including when conectaBancoDados returned false.
            ConnectionSql.desconectaBancoDados();
        }
    }
}
