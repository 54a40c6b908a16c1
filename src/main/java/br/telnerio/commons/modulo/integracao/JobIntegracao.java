package br.telnerio.commons.modulo.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Base dos agendamentos de integracao (Accera, Gestor, MercaFacil...): o agendador chama execute, que roda a integracao e
 * registra no log o erro que ela levantar; as telas podem chamar executar() direto.
 */
public abstract class JobIntegracao implements Job {

    /** Roda a integracao. */
    public abstract void executar() throws UnicoMensagemUsuarioException;

    @Override
    public void execute(JobExecutionContext contexto) {
        try {
            executar();
        } catch (UnicoMensagemUsuarioException e) {
            LogSistema.escreveErroFatal(e);
        }
    }
}
