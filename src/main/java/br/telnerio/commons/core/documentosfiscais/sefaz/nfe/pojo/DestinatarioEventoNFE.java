package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class DestinatarioEventoNFE {

    private String cpf;
    private String cnpj;
    private String idEstrangeiro;
    private String uf;
    private String inscricaoEstadual;
    private BigDecimal valorNotaFiscal;
    private BigDecimal valorIcms;
    private BigDecimal valorIcmsSubstituicao;

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setIdEstrangeiro(String value) {
        this.idEstrangeiro = value;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setValorNotaFiscal(BigDecimal value) {
        this.valorNotaFiscal = value;
    }

    public void setValorIcms(BigDecimal value) {
        this.valorIcms = value;
    }

    public void setValorIcmsSubstituicao(BigDecimal value) {
        this.valorIcmsSubstituicao = value;
    }
}
