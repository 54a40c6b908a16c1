/*
 * Read-only wrapper around the InfDeclaracaoPrestacaoServico element, reached through a single
 * getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcDeclaracaoPrestacaoServico1 {

    private TcInfDeclaracaoPrestacaoServico1 InfDeclaracaoPrestacaoServico;

    public TcInfDeclaracaoPrestacaoServico1 getInfDeclaracaoPrestacaoServico() {
        return InfDeclaracaoPrestacaoServico;
    }
}
