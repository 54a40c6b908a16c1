package br.telnerio.commons.modulo.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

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
            executar();
        } catch (UnicoMensagemUsuarioException e) {
            LogSistema.escreveErroFatal(e);
            throw new JobExecutionException(e);
        }
    }
}
