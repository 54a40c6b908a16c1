/*
 * Content of a cancellation request: an Id attribute, the NFS-e identification, the cancellation
 * code and reason, and an access key. It is filled through setters, wrapped by
 * TcPedidoCancelamento2 and written by XStream. Any field left null is omitted from the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcInfPedidoCancelamento2 {

    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoNfse2 IdentificacaoNfse;
    private String CodigoCancelamento;
    private String MotivoCancelamento;
    private String ChaveAcesso;

    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfse2 value) {
        this.IdentificacaoNfse = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }

    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }
}
