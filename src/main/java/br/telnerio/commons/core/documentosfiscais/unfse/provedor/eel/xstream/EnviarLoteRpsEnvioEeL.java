/*
 * Body of a batch submission: provider identification, the session hash and the batch content in
 * Arquivo, all as text. Arquivo is stored exactly as passed, with no encoding done here.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class EnviarLoteRpsEnvioEeL {

    private String IdentificacaoPrestador;
    private String HashIdentificador;
    private String Arquivo;

    public void setIdentificacaoPrestador(String value) {
        this.IdentificacaoPrestador = value;
    }

    public void setHashIdentificador(String value) {
        this.HashIdentificador = value;
    }

    public void setArquivo(String value) {
        this.Arquivo = value;
    }
}
