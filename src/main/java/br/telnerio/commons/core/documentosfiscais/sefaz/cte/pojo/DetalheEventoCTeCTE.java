/*
 * Holds the detEvento element of a CT-e event, with versaoEvento as an XML attribute and one of
 * two details inside it: a correction letter (evCCeCTe) or a cancellation (evCancCTe).
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCancelamentoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("detEvento")
public class DetalheEventoCTeCTE {

    /**
     * Marked as an attribute, so the version goes on the detEvento tag itself and not in a child
     * element.
     */
    @XStreamAlias("versaoEvento")
    @XStreamAsAttribute
    private String versaoEvento;

    /**
     * Neither event detail has a setter, so they are filled only when XStream reads the element;
     * absent elements stay null.
     */
    @XStreamAlias("evCCeCTe")
    private EventoCCeCTeCTE eventoCCeCTe;
    @XStreamAlias("evCancCTe")
    private EventoCancelamentoCTe eventoCancelamento;

    public EventoCCeCTeCTE getEventoCCeCTe() {
        return eventoCCeCTe;
    }

    public EventoCancelamentoCTe getEventoCancelamento() {
        return eventoCancelamento;
    }

    public String getVersaoEvento() {
        return versaoEvento;
    }

    public void setVersaoEvento(String value) {
        this.versaoEvento = value;
    }
}
