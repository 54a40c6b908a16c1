/*
 * Holds the code and message of one error or alert. DPSResponse and EventoResponse join these into
 * user text, and ConsultarProtocolo builds them from Betha messages.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class ErroAlertaResponse {

    private String codigo;
    private String mensagem;

    public String getCodigo() {
        return codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setMensagem(String value) {
        this.mensagem = value;
    }
}
