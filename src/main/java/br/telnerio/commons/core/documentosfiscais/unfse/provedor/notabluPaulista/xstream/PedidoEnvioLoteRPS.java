/*
 * Root of a lot submission. The xmlns attribute is set at construction, followed by the Cabecalho
 * and one RPS element per TpRPS, with no wrapping list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("PedidoEnvioLoteRPS")
public class PedidoEnvioLoteRPS {

    private Cabecalho Cabecalho;
    @XStreamImplicit(itemFieldName = "RPS")
    private List<TpRPS> RPS;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }

    /**
     * The caller's list goes out in its own order as repeated RPS elements; a null list writes
     * none.
     */
    public void setRPS(List<TpRPS> value) {
        this.RPS = value;
    }

    @XStreamAsAttribute
    private String xmlns;

    /**
     * @param xmlns the namespace of the request's root element
     */
    public PedidoEnvioLoteRPS(String xmlns) {
        this.xmlns = xmlns;
    }
}
