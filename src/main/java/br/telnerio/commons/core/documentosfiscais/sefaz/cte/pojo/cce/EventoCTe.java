/*
 * Reads and writes the eventoCTe document: the version attribute, the infEvento group and the
 * signature. infEvento reuses InformacaoRetornoEventoCTE, the same type that holds an event
 * answer's infEvento. The signature is held only as a String, with a setter, and no fields are
 * read from it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoRetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import unnamed.XorStringDecoderB;

@XStreamAlias("eventoCTe")
public class EventoCTe {

    /**
     * Given its value only by this initializer; there is no accessor.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infEvento")
    private InformacaoRetornoEventoCTE informacaoEvento;
    /** The signature of the document, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public InformacaoRetornoEventoCTE getInformacaoEvento() {
        return informacaoEvento;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
