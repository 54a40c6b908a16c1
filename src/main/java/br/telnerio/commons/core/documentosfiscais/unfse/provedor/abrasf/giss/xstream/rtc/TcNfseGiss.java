/*
 * Wraps the invoice data in InfNfse together with a versao string; under XStream's default rules
 * both map to child elements with these names, and the accessors do no checks.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

public class TcNfseGiss {

    private TcInfNfseGiss InfNfse;
    private String versao;

    public TcInfNfseGiss getInfNfse() {
        return InfNfse;
    }

    public void setInfNfse(TcInfNfseGiss InfNfse) {
        this.InfNfse = InfNfse;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }
}
