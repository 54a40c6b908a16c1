/*
 * Models infNF, a paper invoice that a CT-e carries. It holds packing list and order numbers,
 * model, series, number, issue date, the ICMS and ICMS ST bases and values, product and invoice
 * totals, CFOP, weight and PIN. XStream reads and writes it field by field, using
 * XStreamLocalDateConverter for dEmi and XStreamBigDecimalCasasConverter for the amounts. The
 * class adds no checks; for example, vNF is stored as given and never compared with vProd.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

@XStreamAlias("infNF")
public class InformacaoNFCTe {

    /**
     * Identifiers such as nRoma, nPed, mod, serie and nDoc are kept as strings, so leading zeros
     * come back unchanged after a read and write.
     */
    @XStreamAlias("nRoma")
    private String romaneio;
    @XStreamAlias("nPed")
    private String pedido;
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("nDoc")
    private String numero;
    /**
     * dEmi is a LocalDate with no time part, converted by XStreamLocalDateConverter in both
     * directions.
     */
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate emissao;
    /**
     * The four tax amounts and the two totals all pass 2 to XStreamBigDecimalCasasConverter.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculoIcms;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcms;
    @XStreamAlias("vBCST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculoIcmsSt;
    @XStreamAlias("vST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsSt;
    @XStreamAlias("vProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorProdutos;
    @XStreamAlias("vNF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorNota;
    /**
     * nCFOP is held as text and is never checked here against any list of codes.
     */
    @XStreamAlias("nCFOP")
    private String cfop;
    /**
     * nPeso differs from the amounts: it passes 3 to the same converter.
     */
    @XStreamAlias("nPeso")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {3})
    private BigDecimal peso;
    /**
     * PIN is optional text, and it is not written when left null.
     */
    @XStreamAlias("PIN")
    private String pin;

    /**
     * Getters and setters only move references. BigDecimal and LocalDate are immutable, so sharing
     * them cannot let a caller change this object's values.
     */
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

    public String getRomaneio() {
        return romaneio;
    }

    public String getPedido() {
        return pedido;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public BigDecimal getBaseCalculoIcms() {
        return baseCalculoIcms;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public BigDecimal getBaseCalculoIcmsSt() {
        return baseCalculoIcmsSt;
    }

    public BigDecimal getValorIcmsSt() {
        return valorIcmsSt;
    }

    public BigDecimal getValorProdutos() {
        return valorProdutos;
    }

    public BigDecimal getValorNota() {
        return valorNota;
    }

    public String getCfop() {
        return cfop;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public String getPin() {
        return pin;
    }
}
