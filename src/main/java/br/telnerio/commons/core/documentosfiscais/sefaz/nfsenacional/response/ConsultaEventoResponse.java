package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.util.List;

public class ConsultaEventoResponse extends UniRestResponse {

    private List<?> eventos;

    public List<?> getEventos() {
        return eventos;
    }
}
