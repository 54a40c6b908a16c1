/*
 * Wraps one InfRps, giving the Rps element its single child.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcRpsGinfes {

    private TcInfRpsGinfes InfRps;

    public void setInfRps(TcInfRpsGinfes value) {
        this.InfRps = value;
    }
}
