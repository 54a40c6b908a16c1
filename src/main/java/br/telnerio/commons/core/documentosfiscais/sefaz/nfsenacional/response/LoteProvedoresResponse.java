/*
 * Holds a provider lot, read-only: the gzip+Base64 XML and its errors. DPSResponse and
 * EventoResponse read only the first lot.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import java.util.List;

public class LoteProvedoresResponse {

    private String xmlGZipB64;
    private List<ErroLoteProvedoresResponse> erros;

    public String getXmlGZipB64() {
        return xmlGZipB64;
    }

    public List<ErroLoteProvedoresResponse> getErros() {
        return erros;
    }
}
