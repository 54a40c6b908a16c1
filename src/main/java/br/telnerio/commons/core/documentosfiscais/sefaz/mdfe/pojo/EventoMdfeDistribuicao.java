/*
 * Root procEventoMDFe that pairs a signed eventoMDFe with the retEventoMDFe answer for
 * distribution. XStream writes both as child elements in declaration order and puts version and
 * namespace on the root as attributes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("procEventoMDFe")
public class EventoMdfeDistribuicao {

    /**
     * Always written as the xmlns attribute of procEventoMDFe, as nothing here can change it.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    /**
     * The inner element keeps its own xmlns and versao attributes from EventoMDFE.
     */
    @XStreamAlias("eventoMDFe")
    private EventoMDFE eventoMDFE;
    @XStreamAlias("retEventoMDFe")
    private RetornoEventoMDFE retornoEventoMDFE;

    public EventoMDFE getEventoMDFE() {
        return eventoMDFE;
    }

    public void setEventoMDFE(EventoMDFE value) {
        this.eventoMDFE = value;
    }

    public RetornoEventoMDFE getRetornoEventoMDFE() {
        return retornoEventoMDFE;
    }

    public void setRetornoEventoMDFE(RetornoEventoMDFE value) {
        this.retornoEventoMDFE = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
