/*
 * Root of a cancellation request. The xmlns attribute comes from the constructor, the Cabecalho
 * child from its setter, and each TpChaveNFeRPS is written as a repeated Detalhe element with no
 * wrapping list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("PedidoCancelamentoNFe")
public class PedidoCancelamentoNFe {

    /**
     * Declared before the Detalhe items, which is the order XStream writes them in.
     */
    private Cabecalho Cabecalho;
    @XStreamImplicit(itemFieldName = "Detalhe")
    private List<TpChaveNFeRPS> Detalhe;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }

    /**
     * A null list writes no Detalhe element; each key in it becomes one Detalhe.
     */
    public void setDetalhe(List<TpChaveNFeRPS> value) {
        this.Detalhe = value;
    }

    @XStreamAsAttribute
    private String xmlns;

    /**
     * @param xmlns the namespace of the request's root element
     */
    public PedidoCancelamentoNFe(String xmlns) {
        this.xmlns = xmlns;
    }
}
