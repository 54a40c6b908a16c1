package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

/**
 * Faixa inutilizada devolvida no retorno da solicitação de inutilização, com o protocolo.
 */
public class InutilizadoInfisc {

    private String Protocolo;

    public String getProtocolo() {
        return Protocolo;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
