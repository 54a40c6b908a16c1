/*
 * A queued SMS text with its scheduling status; the message has no setter, so only the status can
 * change after construction.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

public class FilaSMS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagem;
    private StatusAgendamento status;

    public FilaSMS() {
    }

    /**
     * Sets both values at once, and id stays null until setId is called.
     */
    public FilaSMS(String mensagem, StatusAgendamento status) {
        this.mensagem = mensagem;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setStatus(StatusAgendamento valor) {
        status = valor;
    }
}
