/*
 * Holds the vCBS total, read and written through getter and setter, with XStream's default
 * BigDecimal handling and no custom converter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class CBSTotalRetorno {

    @XStreamAlias("vCBS")
    private BigDecimal vCBS;

    public BigDecimal getvCBS() {
        return vCBS;
    }

    public void setvCBS(BigDecimal value) {
        this.vCBS = value;
    }
}
