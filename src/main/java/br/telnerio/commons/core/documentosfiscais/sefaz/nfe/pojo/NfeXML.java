/*
 * Models the NFe element for XStream. infNFe holds the document data, and infNFeSupl holds the
 * supplementary QR code data. Signature is kept as raw XML text through XStreamXmlBrutoConverter
 * rather than mapped into objects. The infNFe content is fixed by the constructor and has no
 * setter, while the namespace, the signature and the supplement can be replaced after
 * construction.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import unnamed.XorStringDecoderB;

@XStreamAlias("NFe")
public class NfeXML {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    /**
     * NfeDistribuicao reaches every document value through this field, so when it is null all
     * those values come back null.
     */
    @XStreamAlias("infNFe")
    private InformacaoNFE informacao;
    @XStreamAlias("infNFeSupl")
    private InformacoesSuplimentares informacoesSuplimentares;
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public NfeXML(InformacaoNFE informacao) {
        this.informacao = informacao;
    }

    public InformacaoNFE getInformacao() {
        return informacao;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    public InformacoesSuplimentares getInformacoesSuplimentares() {
        return informacoesSuplimentares;
    }

    public void setInformacoesSuplimentares(InformacoesSuplimentares value) {
        this.informacoesSuplimentares = value;
    }
}
