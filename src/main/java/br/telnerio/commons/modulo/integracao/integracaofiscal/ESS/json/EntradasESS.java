/*
 * Entry-side tax data of a product: a status code plus the PIS and COFINS blocks. Unlike
 * SaidasESS, it has no ICMS or IBS part.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class EntradasESS {

    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int status;
    private CofinsESS cofins;
    private PISESS pis;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CofinsESS getCofins() {
        return cofins;
    }

    public void setCofins(CofinsESS cofins) {
        this.cofins = cofins;
    }

    public PISESS getPis() {
        return pis;
    }

    public void setPis(PISESS pis) {
        this.pis = pis;
    }
}
