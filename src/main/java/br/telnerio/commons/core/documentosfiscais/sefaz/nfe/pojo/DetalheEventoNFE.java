package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

public class DetalheEventoNFE {

    private String descricaoEvento;
    private String justificativa;
    private String codigoAutor;
    private String tipoAutor;
    private String versaoAplicativo;
    private LocalDateTime dataHoraEmissao;
    private Object tipoNotaFiscal;
    private String inscricaoEstadualEmitente;
    private DestinatarioEventoNFE destinatario;
    private String protocolo;
    private Object pagamentos;
    private String condicaoUso;
    private String correcao;
    private String chaveAcessoSubstituta;
    private String protocoloEvento;

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }

    public void setCodigoAutor(String value) {
        this.codigoAutor = value;
    }

    public void setTipoAutor(String value) {
        this.tipoAutor = value;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setTipoNotaFiscal(Object value) {
        this.tipoNotaFiscal = value;
    }

    public void setInscricaoEstadualEmitente(String value) {
        this.inscricaoEstadualEmitente = value;
    }

    public void setDestinatario(DestinatarioEventoNFE value) {
        this.destinatario = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setPagamentos(Object value) {
        this.pagamentos = value;
    }

    public void setCondicaoUso(String value) {
        this.condicaoUso = value;
    }

    public String getCorrecao() {
        return correcao;
    }

    public void setCorrecao(String value) {
        this.correcao = value;
    }

    public void setChaveAcessoSubstituta(String value) {
        this.chaveAcessoSubstituta = value;
    }

    public void setProtocoloEvento(String value) {
        this.protocoloEvento = value;
    }
}
