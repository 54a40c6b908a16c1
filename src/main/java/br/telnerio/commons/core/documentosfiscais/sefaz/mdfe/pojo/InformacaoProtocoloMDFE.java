package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.time.LocalDateTime;

public class InformacaoProtocoloMDFE {

    private String protocolo;
    private LocalDateTime dataRecebimento;
    private String descricaoStatus;

    public String getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
