/*
 * Holds one read-only document from the distribution lot, and isEvento tells its kind from the
 * type text.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import unnamed.XorStringDecoderB;

/**
 * A document of the lot that the national distribution returns for a note: the note itself or
 * one of its events, by its kind.
 */
public class LoteDFEResponse {

    private String arquivoXml;
    private String tipoDocumento;

    public String getArquivoXml() {
        return arquivoXml;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public boolean isEvento() {
        // Matches the type against a decoded fixed string, ignoring case. A null type is never an
        // event.
        return tipoDocumento != null && XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(tipoDocumento);
    }
}
