/*
 * Body of a cancellation request, with provider identification, NFS-e number, reason and password
 * as plain text elements. Any field left unset is omitted from the XML rather than written empty.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class CancelarNfseEnvioEeL {

    private String IdentificacaoPrestador;
    private String NumeroNfse;
    private String MotivoCancelamento;
    private String Senha;

    public void setIdentificacaoPrestador(String value) {
        this.IdentificacaoPrestador = value;
    }

    public void setNumeroNfse(String value) {
        this.NumeroNfse = value;
    }

    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }

    public void setSenha(String value) {
        this.Senha = value;
    }
}
