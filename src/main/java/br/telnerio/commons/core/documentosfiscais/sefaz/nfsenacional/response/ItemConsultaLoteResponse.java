/*
 * Holds an event's XML file and its event type as text, read-only, as listed by
 * ConsultaEventoResponse.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class ItemConsultaLoteResponse {

    private String arquivoXml;
    private String tipoEvento;

    public String getArquivoXml() {
        return arquivoXml;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }
}
