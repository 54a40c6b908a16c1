package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class InformacaoProtocoloNFE {

    private Long protocolo;
    private LocalDateTime dataRecebimento;
    private Integer codigoStatus;
    private String descricaoStatus;
    private String chave;
    private String mensagem;
    private String id;

    /** The protocol number (nProt) that the authority gave the document. */
    public Long getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getChave() {
        return chave;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setId(String value) {
        this.id = value;
    }
}
