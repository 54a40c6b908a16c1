/*
 * Reads the evCancCTe detail of a cancellation event: the protocol number of the CT-e and the
 * justification text, with getters only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("evCancCTe")
public class EventoCancelamentoCTe {

    @XStreamAlias("nProt")
    private String numeroProtocolo;
    @XStreamAlias("xJust")
    private String justificativa;

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public String getJustificativa() {
        return justificativa;
    }
}
