package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class InformacaoNFCTe {

    private String numero;
    private String serie;
    private String modelo;
    private String romaneio;
    private String pedido;
    private LocalDate emissao;
    private BigDecimal baseCalculoIcms;
    private BigDecimal valorIcms;
    private BigDecimal baseCalculoIcmsSt;
    private BigDecimal valorIcmsSt;
    private BigDecimal valorProdutos;
    private BigDecimal valorNota;
    private String cfop;
    private BigDecimal peso;
    private String pin;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setRomaneio(String value) {
        this.romaneio = value;
    }

    public void setPedido(String value) {
        this.pedido = value;
    }

    public void setEmissao(LocalDate value) {
        this.emissao = value;
    }

    public void setBaseCalculoIcms(BigDecimal value) {
        this.baseCalculoIcms = value;
    }

    public void setValorIcms(BigDecimal value) {
        this.valorIcms = value;
    }

    public void setBaseCalculoIcmsSt(BigDecimal value) {
        this.baseCalculoIcmsSt = value;
    }

    public void setValorIcmsSt(BigDecimal value) {
        this.valorIcmsSt = value;
    }

    public void setValorProdutos(BigDecimal value) {
        this.valorProdutos = value;
    }

    public void setValorNota(BigDecimal value) {
        this.valorNota = value;
    }

    public void setCfop(String value) {
        this.cfop = value;
    }

    public void setPeso(BigDecimal value) {
        this.peso = value;
    }

    public void setPin(String value) {
        this.pin = value;
    }
}
