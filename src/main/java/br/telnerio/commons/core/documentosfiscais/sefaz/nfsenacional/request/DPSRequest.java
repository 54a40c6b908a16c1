/*
 * Carries one of two payload shapes: a single document or a lot of documents, each already in
 * gzip+Base64 text. The constructor used decides which field is filled, and the other stays null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The body that the national NFS-e API takes: the signed XML in gzip+Base64, alone or as a lot.
 */
public class DPSRequest extends UniRestRequest {

    private String xmlGZipB64;
    private List<String> loteXmlGZipB64;

    public DPSRequest(String xmlGZipB64) {
        this.xmlGZipB64 = xmlGZipB64;
    }

    public DPSRequest(List<String> loteXmlGZipB64) {
        // The list is copied, so later changes to the caller's list don't reach the request. The
        // getter returns this copy itself, and a null list stays null.
        this.loteXmlGZipB64 = loteXmlGZipB64 != null ? new ArrayList<>(loteXmlGZipB64) : null;
    }

    public String getXmlGZipB64() {
        return xmlGZipB64;
    }

    public List<String> getLoteXmlGZipB64() {
        return loteXmlGZipB64;
    }
}
