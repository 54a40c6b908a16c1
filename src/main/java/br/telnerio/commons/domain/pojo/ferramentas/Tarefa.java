/*
 * Holds a task with its status, a user id and the id of a source task.
 */
package br.telnerio.commons.domain.pojo.ferramentas;

import br.telnerio.commons.domain.pojo.enuns.StatusTarefa;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Tarefa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Every new instance starts as IMEDIATA, and this class offers no setter for status.
     */
    private StatusTarefa status = StatusTarefa.IMEDIATA;
    private Long idUsuario;
    /**
     * There is no setter here, so through this class the value stays null.
     */
    private Long idTarefaOrigem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusTarefa getStatus() {
        return status;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdTarefaOrigem() {
        return idTarefaOrigem;
    }
}
