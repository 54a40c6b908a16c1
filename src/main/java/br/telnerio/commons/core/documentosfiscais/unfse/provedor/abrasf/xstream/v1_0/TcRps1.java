package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcRps1 {

    private TcInfRps1 InfRps;

    public void setInfRps(TcInfRps1 value) {
        this.InfRps = value;
    }
}
