/*
 * Records one event on a sales contract: its TipoEventoContrato, when it happened, the contract
 * and user ids, and a free-text motivo.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class ContratoVendaEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoEventoContrato tipoEvento;
    /**
     * LocalDateTime carries no zone or offset, so the stored moment means only what the clock and
     * zone of the code that set it meant.
     */
    private LocalDateTime dataHora;
    /**
     * Plain Long ids; nothing here checks that the contract or the user exists.
     */
    private Long idContrato;
    private Long idUsuario;
    private String motivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoEventoContrato getTipoEvento() {
        return tipoEvento;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public Long getIdContrato() {
        return idContrato;
    }

    public void setTipoEvento(TipoEventoContrato valor) {
        tipoEvento = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setIdContrato(Long valor) {
        idContrato = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String valor) {
        motivo = valor;
    }
}
