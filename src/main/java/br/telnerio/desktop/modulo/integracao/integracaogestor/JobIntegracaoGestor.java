/*
 * Job behind the GESTOR run button: it starts an import through IntegracaoGestor with the session
 * from the global Contexto and passes any user-message exception back to the caller.
 */
package br.telnerio.desktop.modulo.integracao.integracaogestor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.integracao.JobIntegracao;
import br.telnerio.commons.modulo.integracao.integracaogestor.IntegracaoGestor;

public class JobIntegracaoGestor extends JobIntegracao {

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        new IntegracaoGestor().importar(Contexto.getInstance().getSessao());
    }
}
