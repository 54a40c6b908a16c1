/*
 * One RPS element. The info is set when a lot is written, while the identification is only read
 * back through its getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcRps1 {

    private TcInfRps1 InfRps;
    private TcIdentificacaoRps1 IdentificacaoRps;

    public TcIdentificacaoRps1 getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setInfRps(TcInfRps1 value) {
        this.InfRps = value;
    }
}
