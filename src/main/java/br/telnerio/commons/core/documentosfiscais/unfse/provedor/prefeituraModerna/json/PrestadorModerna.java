/*
 * Carries the provider's municipal registration as an untyped value, so any type given is kept as
 * is.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class PrestadorModerna {

    private Object inscricaoMunicipal;

    public Object getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(Object value) {
        this.inscricaoMunicipal = value;
    }
}
