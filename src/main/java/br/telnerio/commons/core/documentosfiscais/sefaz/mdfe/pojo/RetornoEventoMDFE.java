/*
 * Maps the retEventoMDFe answer to an MDF-e event with XStream. The version is an attribute and
 * infEvento is the nested result. The signed event is an omitted field, so it never appears in the
 * XML and is set only through its setter after the answer is parsed.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retEventoMDFe")
public class RetornoEventoMDFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infEvento")
    private InformacaoRetornoEventoMDFE informacaoRetornoEventoMDFE;
    @XStreamOmitField
    private EventoMDFE eventoMDFEAssinado;

    public EventoMDFE getEventoMDFEAssinado() {
        return eventoMDFEAssinado;
    }

    public void setEventoMDFEAssinado(EventoMDFE value) {
        this.eventoMDFEAssinado = value;
    }

    public InformacaoRetornoEventoMDFE getInformacaoRetornoEventoMDFE() {
        return informacaoRetornoEventoMDFE;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
