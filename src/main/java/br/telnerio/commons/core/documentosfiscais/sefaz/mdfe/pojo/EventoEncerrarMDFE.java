package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.time.LocalDate;

public class EventoEncerrarMDFE {

    private String descricaoEvento;
    private String protocolo;
    private LocalDate dataEncerramento;
    private Integer codigoUF;
    private Long codigoMunicipio;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public LocalDate getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(LocalDate value) {
        this.dataEncerramento = value;
    }

    public Integer getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(Integer value) {
        this.codigoUF = value;
    }

    public Long getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }
}
