/*
 * Root eventoMDFe of an MDF-e event for XStream: version and namespace go out as attributes,
 * infEvento carries the event data, and the signature is kept as raw XML text. The same class is
 * nested inside EventoMdfeDistribuicao, so one mapping serves both the sent event and the
 * distributed one.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import unnamed.XorStringDecoderB;

@XStreamAlias("eventoMDFe")
public class EventoMDFE {

    /**
     * Written as the xmlns attribute; with no accessor, every instance carries the value set when
     * it was built.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    /**
     * Written as an attribute, not as a child element.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * Holds all event data, including the detEvento group with the specific event.
     */
    @XStreamAlias("infEvento")
    private InformacaoEventoMDFE informacaoEventoMDFE;
    /** The signature of the document, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public InformacaoEventoMDFE getInformacaoEventoMDFE() {
        return informacaoEventoMDFE;
    }

    public void setInformacaoEventoMDFE(InformacaoEventoMDFE value) {
        this.informacaoEventoMDFE = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getVersao() {
        return versao;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
