/*
 * Wraps the RPS found inside a declaration read from XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcInfDeclaracaoPrestacaoServico1 {

    private TcRps1 Rps;

    public TcRps1 getRps() {
        return Rps;
    }
}
