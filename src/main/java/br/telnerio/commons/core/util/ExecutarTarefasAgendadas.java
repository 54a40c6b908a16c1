/*
 * Eager singleton that runs the startup scheduled tasks by handing the session and the full list
 * of Funcionalidade constants to FuncionalidadeManager.executarTarefas.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;

import java.util.Arrays;

/**
 * Tarefas agendadas da abertura do sistema: cada funcionalidade ativa na licença executa as suas tarefas.
 */
public final class ExecutarTarefasAgendadas {

    private static final ExecutarTarefasAgendadas INSTANCE = new ExecutarTarefasAgendadas();

    private ExecutarTarefasAgendadas() {
    }

    public static ExecutarTarefasAgendadas getInstance() {
        return INSTANCE;
    }

    public void executarTarefas(Sessao sessao) throws UnicoMensagemUsuarioException {
        // No filtering happens here: every constant is passed, and a UnicoMensagemUsuarioException
        // thrown by the manager propagates unchanged to the caller.
        FuncionalidadeManager.getInstance().executarTarefas(sessao, Arrays.asList(Funcionalidade.values()));
    }
}
