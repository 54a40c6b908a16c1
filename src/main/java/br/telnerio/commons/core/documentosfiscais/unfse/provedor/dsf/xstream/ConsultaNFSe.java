/*
 * Result of a DSF NFS-e query: note number, verification code and RPS number as text, filled by
 * XStream since there are no setters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ConsultaNFSe {

    private String NumeroNFe;
    private String CodigoVerificacao;
    private String NumeroRPS;

    public String getNumeroNFe() {
        return NumeroNFe;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public String getNumeroRPS() {
        return NumeroRPS;
    }
}
