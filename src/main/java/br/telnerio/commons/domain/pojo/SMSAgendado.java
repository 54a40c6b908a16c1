package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

import java.time.LocalDateTime;

public class SMSAgendado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String schedName;
    private Long idUsuario;
    private StatusAgendamento status;
    private String erroDetalhes;
    private LocalDateTime dataFimExecucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getSchedName() {
        return schedName;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public StatusAgendamento getStatus() {
        return status;
    }

    public void setStatus(StatusAgendamento valor) {
        status = valor;
    }

    public void setErroDetalhes(String valor) {
        erroDetalhes = valor;
    }

    public void setDataFimExecucao(LocalDateTime valor) {
        dataFimExecucao = valor;
    }
}
