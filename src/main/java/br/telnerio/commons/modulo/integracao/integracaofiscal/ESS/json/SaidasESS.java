/*
 * Exit-side tax group of a product, bundling the ICMS, PIS, COFINS and IBS blocks. PISESS and
 * CofinsESS are the same types that EntradasESS uses on the entry side, and any block not set
 * stays null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class SaidasESS {

    private ICMSESS icms;
    private PISESS pis;
    private CofinsESS cofins;
    private IBSESS ibs;

    public ICMSESS getIcms() {
        return icms;
    }

    public void setIcms(ICMSESS icms) {
        this.icms = icms;
    }

    public PISESS getPis() {
        return pis;
    }

    public void setPis(PISESS pis) {
        this.pis = pis;
    }

    public CofinsESS getCofins() {
        return cofins;
    }

    public void setCofins(CofinsESS cofins) {
        this.cofins = cofins;
    }

    public IBSESS getIbs() {
        return ibs;
    }

    public void setIbs(IBSESS ibs) {
        this.ibs = ibs;
    }
}
