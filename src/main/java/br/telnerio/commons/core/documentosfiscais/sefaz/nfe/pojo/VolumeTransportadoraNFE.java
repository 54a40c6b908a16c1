package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class VolumeTransportadoraNFE {

    private BigDecimal quantidade;
    private BigDecimal pesoLiquido;
    private BigDecimal pesoBruto;
    private String especie;
    private String marca;
    private String numeracaoVolume;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal value) {
        this.quantidade = value;
    }

    public BigDecimal getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(BigDecimal value) {
        this.pesoLiquido = value;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(BigDecimal value) {
        this.pesoBruto = value;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String value) {
        this.especie = value;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String value) {
        this.marca = value;
    }

    public String getNumeracaoVolume() {
        return numeracaoVolume;
    }

    public void setNumeracaoVolume(String value) {
        this.numeracaoVolume = value;
    }
}
