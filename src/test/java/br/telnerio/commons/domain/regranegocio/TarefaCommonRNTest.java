/*
 * Tests that validating a new task assigns it to the session's user and gives it the IMEDIATA
 * status.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.StatusTarefa;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import org.junit.jupiter.api.Test;

class TarefaCommonRNTest {

    /** TarefaWW lista as tarefas abertas do usuario e TarefaTransacao le o usuario da tarefa sem checar. */
    @Test
    void tarefaNovaEhDoUsuarioDaSessaoEAberta() throws Exception {
        Tarefa tarefa = new Tarefa();
        // Sessao(7L, 1L) carries user 7, which the task must take. The rule is built with null and
        // the operation argument is 0.
        new TarefaCommonRN(null).validarObjeto(0, tarefa, new Sessao(7L, 1L));
        assertEquals(Long.valueOf(7L), tarefa.getIdUsuario());
        assertEquals(StatusTarefa.IMEDIATA, tarefa.getStatus());
    }
}
