/*
 * Maps the mdfeProc element that joins a manifest with its protocol: the versao attribute, the
 * MDFe element and protMDFe. The protocol setter narrows any subclass instance to a plain
 * ProtocoloRecebimentoMDFE, so the stored object always has exactly that class.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("mdfeProc")
public class MdfeDistribuicao {

    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("MDFe")
    private ManifestoDocumentoXML manifestoDocumentoXML;
    @XStreamAlias("protMDFe")
    private ProtocoloRecebimentoMDFE protocoloRecebimentoMDFE;

    public ProtocoloRecebimentoMDFE getProtocoloRecebimentoMDFE() {
        return protocoloRecebimentoMDFE;
    }

    /** The protMDFe; a protocol of a subclass (the one of the answer of the sending) is kept as the group itself. */
    public void setProtocoloRecebimentoMDFE(ProtocoloRecebimentoMDFE value) {
        // XStream adds a class attribute when a field holds a subtype of its declared type;
        // copying versao and infProt into a new base instance avoids that. The copy is shallow:
        // the InformacaoProtocoloMDFE object is shared with the given protocol, and null is stored
        // as null.
        if (value != null && value.getClass() != ProtocoloRecebimentoMDFE.class) {
            ProtocoloRecebimentoMDFE protocolo = new ProtocoloRecebimentoMDFE();
            protocolo.setVersao(value.getVersao());
            protocolo.setInformacaoProtocoloMDFE(value.getInformacaoProtocoloMDFE());
            value = protocolo;
        }
        this.protocoloRecebimentoMDFE = value;
    }

    public ManifestoDocumentoXML getManifestoDocumentoXML() {
        return manifestoDocumentoXML;
    }

    public void setManifestoDocumentoXML(ManifestoDocumentoXML value) {
        this.manifestoDocumentoXML = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getVersao() {
        return versao;
    }
}
