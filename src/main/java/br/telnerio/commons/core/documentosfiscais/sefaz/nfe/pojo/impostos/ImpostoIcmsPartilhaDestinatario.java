/*
 * Holds the ICMSUFDest group of an item: the ICMS and FCP split between origin and destination. It
 * has setters but no getters, so Java callers can fill it but not read it back, while XStream
 * reaches the fields directly. Nothing is calculated here, so bases, rates and values must be
 * consistent when they are set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class ImpostoIcmsPartilhaDestinatario {

    @XStreamAlias("vBCUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculoIcms;
    @XStreamAlias("vBCFCPUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculoFCP;
    /**
     * The FCP rate, the destination rate and the share percentage use converter argument 4, while
     * pICMSInter and all bases and values use 2. Keep this split when adding fields.
     */
    @XStreamAlias("pFCPUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaIcmsFundoCombatePobreza;
    @XStreamAlias("pICMSUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaIcmsDestinatario;
    @XStreamAlias("pICMSInter")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaIcmsInterestadual;
    @XStreamAlias("pICMSInterPart")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualPartilha;
    @XStreamAlias("vFCPUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsFundoCombatePobreza;
    @XStreamAlias("vICMSUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsDestinatario;
    /**
     * vICMSUFRemet is a separate field; nothing ties it to vICMSUFDest or to the share percentage.
     */
    @XStreamAlias("vICMSUFRemet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsRemetente;

    /**
     * Setters follow no field order and only store the reference. Passing null clears the field,
     * and XStream then leaves its element out of the XML.
     */
    public void setAliquotaIcmsDestinatario(BigDecimal value) {
        this.aliquotaIcmsDestinatario = value;
    }

    public void setAliquotaIcmsInterestadual(BigDecimal value) {
        this.aliquotaIcmsInterestadual = value;
    }

    public void setBaseCalculoIcms(BigDecimal value) {
        this.baseCalculoIcms = value;
    }

    public void setPercentualPartilha(BigDecimal value) {
        this.percentualPartilha = value;
    }

    public void setValorIcmsDestinatario(BigDecimal value) {
        this.valorIcmsDestinatario = value;
    }

    public void setValorIcmsRemetente(BigDecimal value) {
        this.valorIcmsRemetente = value;
    }

    public void setAliquotaIcmsFundoCombatePobreza(BigDecimal value) {
        this.aliquotaIcmsFundoCombatePobreza = value;
    }

    public void setValorIcmsFundoCombatePobreza(BigDecimal value) {
        this.valorIcmsFundoCombatePobreza = value;
    }

    public void setBaseCalculoFCP(BigDecimal value) {
        this.baseCalculoFCP = value;
    }
}
