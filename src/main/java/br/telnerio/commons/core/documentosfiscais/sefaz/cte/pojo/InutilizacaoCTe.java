/*
 * XStream fills the namespace and the layout version from attributes of the root and the request
 * details from infInut. The Signature subtree is held as a String through
 * XStreamXmlBrutoConverter. InutilizacaoCTeDistribuicao nests this type next to the answer under
 * one root.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * The signed request of an inutilização of CT-e numbers (inutCTe), as read back from the XML sent.
 */
@XStreamAlias("inutCTe")
public class InutilizacaoCTe {

    /**
     * Without an alias the attribute takes the field name, xmlns; no getter reads it.
     */
    @XStreamAsAttribute
    private String xmlns;
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("infInut")
    private InformacaoPedidoInutilizacaoCTe informacao;
    /** The signature of the request, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public String getVersao() {
        return versao;
    }

    public InformacaoPedidoInutilizacaoCTe getInformacao() {
        return informacao;
    }

    public String getSignature() {
        return signature;
    }
}
