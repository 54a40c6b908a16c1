/*
 * Key of an issued note in a DSF response: the note number and verification code, both kept as
 * text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ChaveNFe {

    private String NumeroNFe;
    private String CodigoVerificacao;

    public String getNumeroNFe() {
        return NumeroNFe;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }
}
