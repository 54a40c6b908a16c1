/*
 * Holds the nf element of a cancellation exchange. Number, series, situation and note go in
 * through setters for the outgoing XML. numero_nfse and link_nfse are only read back through
 * getters, after XStream fills them from a reply.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfCancelamentoIPM {

    /**
     * Each alias fixes the XML element name, so renaming a Java field here leaves the wire format
     * unchanged.
     */
    @XStreamAlias("numero")
    private String Numero;
    @XStreamAlias("serie_nfse")
    private String Serie_nfse;
    @XStreamAlias("situacao")
    private String Situacao;
    @XStreamAlias("observacao")
    private String Observacao;
    @XStreamAlias("numero_nfse")
    private String Numero_nfse;
    @XStreamAlias("link_nfse")
    private String Link_nfse;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie_nfse(String value) {
        this.Serie_nfse = value;
    }

    public void setSituacao(String value) {
        this.Situacao = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public String getNumero_nfse() {
        return Numero_nfse;
    }

    public String getLink_nfse() {
        return Link_nfse;
    }
}
