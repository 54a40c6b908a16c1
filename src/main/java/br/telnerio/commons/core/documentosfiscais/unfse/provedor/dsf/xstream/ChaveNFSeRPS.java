/*
 * Pairs the key of an issued NFS-e with an RPS key, as read from a DSF response.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ChaveNFSeRPS {

    private ChaveNFe ChaveNFe;
    private ChaveRPS ChaveRPS;

    public ChaveNFe getChaveNFe() {
        return ChaveNFe;
    }

    public ChaveRPS getChaveRPS() {
        return ChaveRPS;
    }
}
