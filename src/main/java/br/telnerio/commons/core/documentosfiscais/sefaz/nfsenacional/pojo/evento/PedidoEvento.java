/*
 * Wraps an InformacaoPedido that is fixed at construction. versao and xmlns become attributes of
 * pedRegEvento, and getInfPedReg gives access to the inner request so it can be filled after the
 * wrapper exists.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

/**
 * Pedido de registro de evento da NFS-e (pedRegEvento): a versão e o namespace do layout, e as informações
 * do pedido. Os provedores que não aceitam o namespace o tiram com setXmlns(null).
 */
@XStreamAlias("pedRegEvento")
public class PedidoEvento {

    /**
     * Set from XorStringDecoderB on each new instance; a null value drops the attribute, because
     * XStream writes no null fields.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String versao;

    @XStreamAlias("infPedReg")
    private InformacaoPedido infPedReg;

    /**
     * infPedReg has no setter, so this constructor is the only place it is assigned.
     */
    public PedidoEvento(InformacaoPedido infPedReg) {
        this.infPedReg = infPedReg;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }

    public InformacaoPedido getInfPedReg() {
        return infPedReg;
    }
}
