/*
 * Body of a lot status query, carrying provider identification and protocol number. It has the
 * same shape as ConsultarLoteEnvioEeL but is a separate type.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class ConsultarSituacaoLoteEnvioEeL {

    private String IdentificacaoPrestador;
    private String NumeroProtocolo;

    public void setIdentificacaoPrestador(String value) {
        this.IdentificacaoPrestador = value;
    }

    public void setNumeroProtocolo(String value) {
        this.NumeroProtocolo = value;
    }
}
