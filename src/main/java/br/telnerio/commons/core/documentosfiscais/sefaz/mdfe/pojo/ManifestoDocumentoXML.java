/*
 * Maps the MDFe element of a manifest: the infMDFe content, the infMDFeSupl supplement and the
 * Signature. MdfeDistribuicao nests it under mdfeProc, and XStream writes the fields in their
 * declared order, so Signature comes after the other two.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import unnamed.XorStringDecoderB;

@XStreamAlias("MDFe")
public class ManifestoDocumentoXML {

    /**
     * Written as an attribute of the MDFe element; its value is set by XorStringDecoderB.decode
     * when the object is constructed.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("infMDFe")
    private InformacaoMDFE informacao;
    @XStreamAlias("infMDFeSupl")
    private InformacaoSuplementarMDFE informacaoSuplementarMDFE;
    /** The signature of the document, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public InformacaoMDFE getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoMDFE value) {
        this.informacao = value;
    }

    public InformacaoSuplementarMDFE getInformacaoSuplementarMDFE() {
        return informacaoSuplementarMDFE;
    }

    public void setInformacaoSuplementarMDFE(InformacaoSuplementarMDFE value) {
        this.informacaoSuplementarMDFE = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
