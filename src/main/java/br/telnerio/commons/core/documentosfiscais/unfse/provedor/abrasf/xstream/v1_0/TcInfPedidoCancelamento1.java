/*
 * Holds the inner part of a cancellation request for XStream to write: which NFS-e, the
 * cancellation code and the reason. Id and the xmlns namespace become attributes of the element
 * rather than child elements. The other fields become children in field declaration order, and any
 * left null are omitted from the output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcInfPedidoCancelamento1 {

    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoNfse1 IdentificacaoNfse;
    private String CodigoCancelamento;
    private String MotivoCancelamento;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;

    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfse1 value) {
        this.IdentificacaoNfse = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
