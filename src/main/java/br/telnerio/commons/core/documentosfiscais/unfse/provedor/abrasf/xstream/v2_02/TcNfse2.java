/*
 * Outer NFS-e element from a response; its only content is InfNfse, read through getInfNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcNfse2 {

    private TcInfNfse2 InfNfse;

    public TcInfNfse2 getInfNfse() {
        return InfNfse;
    }
}
