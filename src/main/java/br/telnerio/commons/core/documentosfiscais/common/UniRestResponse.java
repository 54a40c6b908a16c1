package br.telnerio.commons.core.documentosfiscais.common;

/**
 * Base of the answers of the REST services, which carry the HTTP status they came with.
 */
public class UniRestResponse {

    private transient UniRestResponseCode responseCode;

    public UniRestResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(UniRestResponseCode responseCode) {
        this.responseCode = responseCode;
    }
}
