package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class InformacaoInutilizacaoNFE {

    private int codigoStatus;
    private String descricaoMotivo;
    private Integer ano;
    private String cnpj;
    private Integer modelo;
    private Object serie;
    private Integer numeroInicial;
    private Integer numeroFinal;
    private LocalDateTime dataRecebimento;
    private String protocolo;

    public int getCodigoStatus() {
        return codigoStatus;
    }

    public void setCodigoStatus(int value) {
        this.codigoStatus = value;
    }

    public String getDescricaoMotivo() {
        return descricaoMotivo;
    }

    public void setDescricaoMotivo(String value) {
        this.descricaoMotivo = value;
    }

    public void setAno(Integer value) {
        this.ano = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setModelo(Integer value) {
        this.modelo = value;
    }

    public void setSerie(Object value) {
        this.serie = value;
    }

    public void setNumeroInicial(Integer value) {
        this.numeroInicial = value;
    }

    public void setNumeroFinal(Integer value) {
        this.numeroFinal = value;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public String getProtocolo() {
        return protocolo;
    }
}
