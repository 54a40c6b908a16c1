/*
 * XStream mapping for the emit element: CNPJ, state and municipal registrations as plain strings,
 * and one yes/no flag.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;

@XStreamAlias("emit")
public class EmitenteCFE {

    @XStreamAlias("CNPJ")
    private String cnpj;

    @XStreamAlias("IE")
    private String inscricaoEstadual;

    @XStreamAlias("IM")
    private String inscricaoMunicipal;

    /**
     * BooleanConverter is built with "S", "N" and false, so true is written as S and false as N.
     * Reading compares against S ignoring case, and any other text reads as false. As a primitive
     * it is always written, as N when unset.
     */
    @XStreamAlias("indRatISSQN")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"S", "N"})
    private boolean indicadorRateioDescontoISSQN;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String inscricaoMunicipal) {
        this.inscricaoMunicipal = inscricaoMunicipal;
    }

    public boolean isIndicadorRateioDescontoISSQN() {
        return indicadorRateioDescontoISSQN;
    }

    public void setIndicadorRateioDescontoISSQN(boolean indicadorRateioDescontoISSQN) {
        this.indicadorRateioDescontoISSQN = indicadorRateioDescontoISSQN;
    }
}
