/*
 * Carries the data of a cancellation request for XStream to write: the note's identification, the
 * cancellation code, and the key, code and reason fields of the national layout. It has only
 * setters, so callers fill it and then nest it inside TcPedidoCancelamentoTinus before
 * serialising.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoNfse2;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcInfPedidoCancelamentoTinus {

    /**
     * Written as an attribute of the element rather than as a child element; if it is left null,
     * XStream omits it from the output.
     */
    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoNfse2 IdentificacaoNfse;
    private String CodigoCancelamento;
    private String ChaveAcessoADN;
    private String CodigoMotivoADN;
    private String MotivoADN;

    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfse2 value) {
        this.IdentificacaoNfse = value;
    }

    public void setChaveAcessoADN(String value) {
        this.ChaveAcessoADN = value;
    }

    public void setCodigoMotivoADN(String value) {
        this.CodigoMotivoADN = value;
    }

    public void setMotivoADN(String value) {
        this.MotivoADN = value;
    }
}
