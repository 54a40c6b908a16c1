package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.time.LocalDateTime;

public class InformacaoEventoMDFE {

    private String id;
    private Integer codigoUf;
    private Object tipoAmbiente;
    private String cpf;
    private String cnpj;
    private String chave;
    private LocalDateTime dataRecebimento;
    private Integer sequenciaEvento;
    private Integer tipoEvento;
    private DetalheEventoMDFE detalheEventoMDFE;

    public void setId(String value) {
        this.id = value;
    }

    public void setCodigoUf(Integer value) {
        this.codigoUf = value;
    }

    public void setTipoAmbiente(Object value) {
        this.tipoAmbiente = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public void setDataRecebimento(LocalDateTime value) {
        this.dataRecebimento = value;
    }

    public Integer getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(Integer value) {
        this.sequenciaEvento = value;
    }

    public Integer getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(Integer value) {
        this.tipoEvento = value;
    }

    public DetalheEventoMDFE getDetalheEventoMDFE() {
        return detalheEventoMDFE;
    }

    public void setDetalheEventoMDFE(DetalheEventoMDFE value) {
        this.detalheEventoMDFE = value;
    }
}
