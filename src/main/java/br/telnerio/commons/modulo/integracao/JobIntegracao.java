/*
 * Base class for scheduled integrations run by Quartz. execute opens its own database connection,
 * runs executar inside one transaction, and always disconnects afterwards.
 */
package br.telnerio.commons.modulo.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.LogSistema;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import unnamed.XorStringDecoderA;

/**
 * Base dos agendamentos de integracao (Accera, Gestor, MercaFacil...): o agendador chama execute, que roda a integracao,
 * registra no log o erro que ela levantar e o devolve ao agendador como falha; as telas podem chamar executar() direto.
 */
public abstract class JobIntegracao implements Job {

    /** Roda a integracao. */
    public abstract void executar() throws UnicoMensagemUsuarioException;

    @Override
    public void execute(JobExecutionContext contexto) throws JobExecutionException {
        try {
            // o listener do agendamento fecha a conexao antes da tarefa: a tarefa abre a sua e grava numa transacao
            ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode("")));
            // A failed connection ends the job with a JobExecutionException, and the finally block
            // still disconnects.
            if (!ConnectionSql.conectaBancoDados()) {
                throw new JobExecutionException(XorStringDecoderA.decode(""));
            }
            // Subclasses implement only executar; screens that call executar directly skip this
            // connection and transaction setup.
            UnicoTransacao.persistir(this::executar);
        } catch (UnicoMensagemUsuarioException e) {
            LogSistema.escreveErroFatal(e);
            throw new JobExecutionException(e);
        } finally {
            ConnectionSql.desconectaBancoDados();
        }
    }
}
