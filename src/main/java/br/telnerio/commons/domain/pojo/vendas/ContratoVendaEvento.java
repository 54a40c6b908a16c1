package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class ContratoVendaEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoEvento;
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }
}
