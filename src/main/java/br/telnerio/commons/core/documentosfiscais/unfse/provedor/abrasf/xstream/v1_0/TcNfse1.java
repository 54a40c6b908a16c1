/*
 * Wraps the NFS-e information element read from a v1_0 response.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcNfse1 {

    private TcInfNfse1 InfNfse;

    public TcInfNfse1 getInfNfse() {
        return InfNfse;
    }
}
