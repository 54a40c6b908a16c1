/*
 * Holds one schedule record: a StatusAgendamento, the start and end times of an execution, dias
 * and horas as text, and schedName. All values are stored exactly as set. dias and horas are not
 * parsed or checked here, so their format depends entirely on whoever fills and reads them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

import java.time.LocalDateTime;

public class Agendamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusAgendamento status;
    /**
     * Both execution times are LocalDateTime without a zone, and nothing checks that the end falls
     * after the start.
     */
    private LocalDateTime dataFimExecucao;
    private String dias;
    private String horas;
    private String schedName;
    private LocalDateTime dataInicioExecucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusAgendamento getStatus() {
        return status;
    }

    public void setStatus(StatusAgendamento valor) {
        status = valor;
    }

    public LocalDateTime getDataFimExecucao() {
        return dataFimExecucao;
    }

    public void setDataFimExecucao(LocalDateTime valor) {
        dataFimExecucao = valor;
    }

    public String getDias() {
        return dias;
    }

    public String getHoras() {
        return horas;
    }

    public String getSchedName() {
        return schedName;
    }

    public void setDataInicioExecucao(LocalDateTime valor) {
        dataInicioExecucao = valor;
    }
}
