/*
 * Adds to the inherited Agendamento data one nullable Long, idUsuario, read and written through a
 * plain getter and setter with no checks.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Agendamento do backup da base: os dias, as horas, a situacao e a execucao vem do agendamento; aqui fica o usuario
 * que agendou.
 */
public class BackupAgendado extends Agendamento {

    private static final long serialVersionUID = 1L;

    private Long idUsuario;

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
