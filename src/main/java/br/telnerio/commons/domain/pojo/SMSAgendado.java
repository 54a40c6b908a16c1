/*
 * Extends Agendamento with the id of a user and a text of error details, both null until set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

import java.time.LocalDateTime;

public class SMSAgendado extends Agendamento {

    private static final long serialVersionUID = 1L;

    private Long idUsuario;
    private String erroDetalhes;

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setErroDetalhes(String valor) {
        erroDetalhes = valor;
    }

}
