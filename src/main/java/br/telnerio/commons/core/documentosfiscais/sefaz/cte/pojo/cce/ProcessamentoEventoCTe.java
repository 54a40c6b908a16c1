/*
 * Pairs a signed eventoCTe with its retEventoCTe answer under one procEventoCTe root that carries
 * a versao attribute. RetornoConsultaSituacaoCTe reads a list of these, and the setters let
 * callers build one from an EventoCTe and a RetornoEventoCTE before writing it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("procEventoCTe")
public class ProcessamentoEventoCTe {

    /**
     * Only this initializer sets it; no accessor exists.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("eventoCTe")
    private EventoCTe eventoCTe;
    @XStreamAlias("retEventoCTe")
    private RetornoEventoCTE retornoEventoCTe;

    public EventoCTe getEventoCTe() {
        return eventoCTe;
    }

    public void setEventoCTe(EventoCTe value) {
        this.eventoCTe = value;
    }

    public RetornoEventoCTE getRetornoEventoCTe() {
        return retornoEventoCTe;
    }

    public void setRetornoEventoCTe(RetornoEventoCTE value) {
        this.retornoEventoCTe = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
