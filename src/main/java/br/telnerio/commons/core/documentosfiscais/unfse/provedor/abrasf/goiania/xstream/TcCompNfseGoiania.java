/*
 * CompNfse of a Goiania query reply: the cancellation text and the Nfse element, read into
 * NfseRpsResposta by field name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class TcCompNfseGoiania {

    private String NfseCancelamento;
    private NfseRpsResposta Nfse;

    public String getNfseCancelamento() {
        return NfseCancelamento;
    }

    public NfseRpsResposta getNfse() {
        return Nfse;
    }
}
