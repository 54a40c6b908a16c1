/*
 * Exposes the loteDFe list of LoteDFEResponse documents, whose isEvento tells notes from events.
 * The class never assigns the list.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.util.List;

public class ConsultaLoteEventoResponse extends UniRestResponse {

    private List<LoteDFEResponse> loteDFe;

    public List<LoteDFEResponse> getLoteDFe() {
        return loteDFe;
    }
}
