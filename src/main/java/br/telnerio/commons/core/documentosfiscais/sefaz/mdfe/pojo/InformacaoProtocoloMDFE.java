package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.time.temporal.Temporal;

public class InformacaoProtocoloMDFE {

    private String protocolo;
    private Temporal dataRecebimento;
    private String descricaoStatus;

    public String getProtocolo() {
        return protocolo;
    }

    public Temporal getDataRecebimento() {
        return dataRecebimento;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
