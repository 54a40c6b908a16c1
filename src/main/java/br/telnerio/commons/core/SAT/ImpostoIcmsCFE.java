/*
 * Holds the ICMS group of a CF-e item, with one field for each supported ICMS variant: ICMS00,
 * ICMS40, ICMSSN102 and ICMSSN900. XStream writes every non-null field as its own child element,
 * so the output contains whichever variants the caller sets. No check here limits it to one.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ICMS")
public class ImpostoIcmsCFE {

    @XStreamAlias("ICMS00")
    private Icms00CFE icms00;

    @XStreamAlias("ICMS40")
    private Icms40CFE icms40;

    @XStreamAlias("ICMSSN102")
    private IcmsSn102CFE icmsSn102;

    @XStreamAlias("ICMSSN900")
    private IcmsSn900CFE icmsSn900;

    public IcmsSn102CFE getIcmsSn102() {
        return icmsSn102;
    }

    public void setIcmsSn102(IcmsSn102CFE icmsSn102) {
        this.icmsSn102 = icmsSn102;
    }

    public IcmsSn900CFE getIcmsSn900() {
        return icmsSn900;
    }

    public void setIcmsSn900(IcmsSn900CFE icmsSn900) {
        this.icmsSn900 = icmsSn900;
    }

    public Icms00CFE getIcms00() {
        return icms00;
    }

    public void setIcms00(Icms00CFE icms00) {
        this.icms00 = icms00;
    }

    public Icms40CFE getIcms40() {
        return icms40;
    }

    public void setIcms40(Icms40CFE icms40) {
        this.icms40 = icms40;
    }
}
