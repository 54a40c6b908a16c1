/*
 * Models one evento element: the versao and xmlns attributes, the infEvento payload given to the
 * constructor, and a Signature element. EventoNfeDistribuicao reads the payload through
 * getInformacaoEvento to answer questions about the event's key, type, sequence, description and
 * time.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import unnamed.XorStringDecoderB;

@XStreamAlias("evento")
public class EventoNFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao = XorStringDecoderB.decode("");
    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("infEvento")
    private InformacaoEventoNFE informacaoEvento;
    /**
     * No constructor argument or setter assigns signature, so it stays null on objects built in
     * code and holds a value only after XStream reads one into it through
     * XStreamXmlBrutoConverter.
     */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public EventoNFE(InformacaoEventoNFE informacaoEvento) {
        this.informacaoEvento = informacaoEvento;
    }

    public InformacaoEventoNFE getInformacaoEvento() {
        return informacaoEvento;
    }

    public String getSignature() {
        return signature;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
