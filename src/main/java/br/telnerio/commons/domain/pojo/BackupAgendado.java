package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class BackupAgendado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuario;
    private String schedName;
    private LocalDateTime horas;
    private int dias;
    private StatusAgendamento status;
    private LocalDateTime dataFimExecucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public String getSchedName() {
        return schedName;
    }

    public LocalDateTime getHoras() {
        return horas;
    }

    public int getDias() {
        return dias;
    }

    public StatusAgendamento getStatus() {
        return status;
    }

    public LocalDateTime getDataFimExecucao() {
        return dataFimExecucao;
    }
}
