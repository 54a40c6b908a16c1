/*
 * Maps the ICMSSN group, which holds just the CST and the indSN indicator. Because
 * indicadorSimplesNacional is a primitive int, XStream always writes indSN, as 0 when
 * setIndicadorSimplesNacional was never called. A null CST, by contrast, is omitted.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("ICMSSN")
public class IcmsSNCTe {

    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private CstICMS cst;
    @XStreamAlias("indSN")
    private int indicadorSimplesNacional;

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public void setIndicadorSimplesNacional(int value) {
        this.indicadorSimplesNacional = value;
    }

    public int getIndicadorSimplesNacional() {
        return indicadorSimplesNacional;
    }
}
