/*
 * Reads one entry of the answer to the query for MDF-e not yet closed, holding the key and the
 * protocol number. The class has no alias of its own, so its element name comes from wherever it
 * is used. The protocol object is not part of the XML and is rebuilt from nProt on demand.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class InformacaoConsultaMDFENaoEncerrado {

    @XStreamAlias("chMDFe")
    private String chaveMDFE;
    @XStreamAlias("nProt")
    private String numeroProtocolo;
    /**
     * Left out of both reading and writing, so after parsing it is null and the getter relies on
     * numeroProtocolo.
     */
    @XStreamOmitField
    private ProtocoloMDFE protocoloMDFE;

    public String getChaveMDFE() {
        return chaveMDFE;
    }

    /** The protocol of the authorisation, built from the number nProt of the answer when it was read from the XML. */
    public ProtocoloMDFE getProtocoloMDFE() {
        // Each call builds a new ProtocoloMDFE that is not stored, so changes made to the returned
        // object are lost on the next call; with both fields null the result is null.
        if (protocoloMDFE == null && numeroProtocolo != null) {
            InformacaoProtocoloMDFE informacao = new InformacaoProtocoloMDFE();
            informacao.setProtocolo(numeroProtocolo);
            ProtocoloMDFE protocolo = new ProtocoloMDFE();
            protocolo.setInformacaoProtocoloMDFE(informacao);
            return protocolo;
        }
        return protocoloMDFE;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public void setNumeroProtocolo(String numeroProtocolo) {
        this.numeroProtocolo = numeroProtocolo;
    }
}
