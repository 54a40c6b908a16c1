/*
 * Note key carrying the provider registration, the note number and the verification code.
 * CodigoVerificacao has only a getter, so it is filled only when a return is read.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpChaveNFe {

    private String InscricaoPrestador;
    private String NumeroNFe;
    private String CodigoVerificacao;

    public String getNumeroNFe() {
        return NumeroNFe;
    }

    public void setNumeroNFe(String value) {
        this.NumeroNFe = value;
    }

    public String getInscricaoPrestador() {
        return InscricaoPrestador;
    }

    public void setInscricaoPrestador(String value) {
        this.InscricaoPrestador = value;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }
}
