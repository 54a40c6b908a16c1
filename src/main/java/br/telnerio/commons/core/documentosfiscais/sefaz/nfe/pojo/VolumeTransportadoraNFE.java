/*
 * Maps one transported-volume group: count, species, brand, numbering and two weights. The numeric
 * fields go through XStreamBigDecimalCasasConverter with different arguments, 0 for qVol and 3 for
 * both weights, which XStream passes to the converter's constructor. The text fields are copied
 * through unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class VolumeTransportadoraNFE {

    /**
     * qVol takes argument 0 while pesoL and pesoB take 3, so one converter class serves all three
     * fields with different settings.
     */
    @XStreamAlias("qVol")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {0})
    private BigDecimal quantidade;
    @XStreamAlias("esp")
    private String especie;
    @XStreamAlias("marca")
    private String marca;
    /**
     * nVol is a String, so numbering text such as leading zeros is kept exactly as set.
     */
    @XStreamAlias("nVol")
    private String numeracaoVolume;
    /**
     * pesoL and pesoB are never compared, so a net weight above the gross weight is stored as
     * given.
     */
    @XStreamAlias("pesoL")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {3})
    private BigDecimal pesoLiquido;
    @XStreamAlias("pesoB")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {3})
    private BigDecimal pesoBruto;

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
