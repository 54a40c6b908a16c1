package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class InformacaoRetornoEventoNFE {

    private Integer statusEvento;
    private String motivo;
    private boolean eventoHomologado;
    private String protocolo;
    private LocalDateTime dataHoraEvento;

    public Integer getStatusEvento() {
        return statusEvento;
    }

    public String getMotivo() {
        return motivo;
    }

    public boolean isEventoHomologado() {
        return eventoHomologado;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataHoraEvento() {
        return dataHoraEvento;
    }
}
