package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.time.LocalDateTime;

public class InformacaoReciboCTe {

    private String numeroRecibo;
    private LocalDateTime dataHoraRecibo;

    public String getNumeroRecibo() {
        return numeroRecibo;
    }

    public LocalDateTime getDataHoraRecibo() {
        return dataHoraRecibo;
    }
}
