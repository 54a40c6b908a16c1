/*
 * Exposes the events found by a query, each as an ItemConsultaLoteResponse. The class never
 * assigns the list.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.util.List;

public class ConsultaEventoResponse extends UniRestResponse {

    private List<ItemConsultaLoteResponse> eventos;

    public List<ItemConsultaLoteResponse> getEventos() {
        return eventos;
    }
}
