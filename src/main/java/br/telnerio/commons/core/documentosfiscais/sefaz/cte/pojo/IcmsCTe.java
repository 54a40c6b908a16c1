/*
 * Wraps the ICMS element of a CT-e and holds one reference per tributacao group: ICMS00, ICMS20,
 * ICMS45, ICMS60, ICMS90, ICMSOutraUF and ICMSSN. XStream writes each non-null reference as a
 * child named by its alias and skips the null ones, so the groups that appear are exactly those
 * the caller set. The setters do not clear the other references, so setting a second group leaves
 * both in the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ICMS")
public class IcmsCTe {

    @XStreamAlias("ICMS00")
    private Icms00CTe icms00;
    @XStreamAlias("ICMS20")
    private Icms20CTe icms20;
    @XStreamAlias("ICMS45")
    private Icms45CTe icms45;
    @XStreamAlias("ICMS60")
    private Icms60CTe icms60;
    @XStreamAlias("ICMS90")
    private Icms90CTe icms90;
    @XStreamAlias("ICMSOutraUF")
    private IcmsOutraUFCTe icmsOutraUF;
    @XStreamAlias("ICMSSN")
    private IcmsSNCTe icmsSN;

    public Icms00CTe getIcms00() {
        return icms00;
    }

    public void setIcms00(Icms00CTe value) {
        this.icms00 = value;
    }

    public Icms20CTe getIcms20() {
        return icms20;
    }

    public void setIcms20(Icms20CTe value) {
        this.icms20 = value;
    }

    public Icms45CTe getIcms45() {
        return icms45;
    }

    public void setIcms45(Icms45CTe value) {
        this.icms45 = value;
    }

    public Icms60CTe getIcms60() {
        return icms60;
    }

    public void setIcms60(Icms60CTe value) {
        this.icms60 = value;
    }

    public Icms90CTe getIcms90() {
        return icms90;
    }

    public void setIcms90(Icms90CTe value) {
        this.icms90 = value;
    }

    public IcmsOutraUFCTe getIcmsOutraUF() {
        return icmsOutraUF;
    }

    public void setIcmsOutraUF(IcmsOutraUFCTe value) {
        this.icmsOutraUF = value;
    }

    public IcmsSNCTe getIcmsSN() {
        return icmsSN;
    }

    public void setIcmsSN(IcmsSNCTe value) {
        this.icmsSN = value;
    }
}
