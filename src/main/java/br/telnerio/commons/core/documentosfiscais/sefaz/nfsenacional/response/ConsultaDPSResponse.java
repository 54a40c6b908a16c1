/*
 * Exposes only the access key of the queried DPS. There is no setter, so nothing in this class
 * assigns it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class ConsultaDPSResponse extends UniRestResponse {

    private String chaveAcesso;

    public String getChaveAcesso() {
        return chaveAcesso;
    }
}
