package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class LoteProvedoresResponse {

    private String xmlGZipB64;

    public String getXmlGZipB64() {
        return xmlGZipB64;
    }
}
