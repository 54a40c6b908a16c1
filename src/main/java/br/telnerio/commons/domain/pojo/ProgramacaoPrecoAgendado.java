package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;

public class ProgramacaoPrecoAgendado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusAgendamento status;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setStatus(StatusAgendamento valor) {
        status = valor;
    }
}
