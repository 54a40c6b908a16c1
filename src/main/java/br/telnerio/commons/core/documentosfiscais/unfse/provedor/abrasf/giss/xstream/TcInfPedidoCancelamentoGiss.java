/*
 * Content of a GISS cancellation request: an Id attribute, the NFS-e identification, a
 * cancellation code and an access key. XStream writes them as "tipos:" elements in field order,
 * and TcPedidoCancelamentoGiss wraps this content.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcInfPedidoCancelamentoGiss {

    @XStreamAsAttribute
    private String Id;
    @XStreamAlias("tipos:IdentificacaoNfse")
    private TcIdentificacaoNfseGiss IdentificacaoNfse;
    @XStreamAlias("tipos:CodigoCancelamento")
    private String CodigoCancelamento;
    @XStreamAlias("tipos:ChaveAcesso")
    private String ChaveAcesso;

    /**
     * The code and the key are plain Strings stored as given. A null one is written as no element
     * at all.
     */
    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfseGiss value) {
        this.IdentificacaoNfse = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }
}
