/*
 * Holds the values group of the note: ISSQN base, applied rate, ISSQN amount, net amount and the
 * trib group, with a getter and setter for each. XStreamBigDecimalCasasConverter writes the
 * amounts with argument 2, in the order vBC, pAliqAplic, vISSQN, vLiq, then trib. One extra amount
 * lives only on the Java object.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.math.BigDecimal;

public class Valores {

    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vBC;

    @XStreamAlias("pAliqAplic")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pAliqAplic;

    @XStreamAlias("vISSQN")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vISSQN;

    @XStreamAlias("vLiq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vLiq;

    /**
     * trib is a nested object, and its tribMun retention type is reached through
     * getTrib().getTribMun().
     */
    @XStreamAlias("trib")
    private Trib trib;

    /** Valor dos serviços da nota: sem tag no grupo valores da NFS-e. */
    @XStreamOmitField
    private BigDecimal valorServicos;

    public Trib getTrib() {
        return trib;
    }

    public BigDecimal getvISSQN() {
        return vISSQN;
    }

    public BigDecimal getvLiq() {
        return vLiq;
    }

    public BigDecimal getvBC() {
        return vBC;
    }

    public BigDecimal getpAliqAplic() {
        return pAliqAplic;
    }

    public BigDecimal getValorServicos() {
        return valorServicos;
    }

    public void setTrib(Trib value) {
        this.trib = value;
    }

    public void setvISSQN(BigDecimal value) {
        this.vISSQN = value;
    }

    public void setvLiq(BigDecimal value) {
        this.vLiq = value;
    }

    public void setvBC(BigDecimal value) {
        this.vBC = value;
    }

    public void setpAliqAplic(BigDecimal value) {
        this.pAliqAplic = value;
    }

    /**
     * XStreamOmitField keeps this value out of the XML both ways, so it is lost when the object is
     * rebuilt from XML.
     */
    public void setValorServicos(BigDecimal value) {
        this.valorServicos = value;
    }
}
