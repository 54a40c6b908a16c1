/*
 * Abstract base for integration orders: subclasses supply storage through the abstract accessors,
 * and this class adds a sort order and a display label built only from those accessors. Both
 * compareTo and getDescricaoPedidoInterno work for any subclass, provided getId is non-null and
 * the internal-order getters agree with each other.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.UUID;

import unnamed.XorStringDecoderA;

public abstract class IEvlarixIntegracaoPedido extends AbstractPojo implements Comparable<IEvlarixIntegracaoPedido> {

    private static final long serialVersionUID = 1L;

    public abstract Long getId();

    public abstract UUID getHashContaCliente();

    public abstract void setHashContaCliente(UUID valor);

    public abstract String getOrderId();

    public abstract String getOrderNumber();

    public abstract String getJson();

    public abstract String getObs();

    public abstract String getObsRastreio();

    public abstract void setObsRastreio(String valor);

    public abstract String getMensagemExcecao();

    public abstract void setMensagemExcecao(String valor);

    public abstract boolean isPendenteConfirmacao();

    public abstract Long getPedidoInterno();

    public abstract void setPedidoInterno(Long valor);

    public abstract TipoPedidoEvlarix getTipoPedidoInterno();

    public abstract void setTipoPedidoInterno(TipoPedidoEvlarix valor);

    public abstract SituacaoEvlarix getSituacaoPedidoInterno();

    public abstract void setSituacaoPedidoInterno(SituacaoEvlarix valor);

    /**
     * Takes no argument: the subclass alone decides which status value this sets.
     */
    public abstract void setStatusCriticado();

    /** Ordem da lista do monitor (EvlarixIntegracaoMonitorController): os pedidos mais recentes primeiro. */
    @Override
    public int compareTo(IEvlarixIntegracaoPedido outro) {
        // The arguments are swapped to sort in descending order: for this id 5 and other id 9,
        // Long.compare(9, 5) is positive, so 5 sorts after 9. Both ids are unboxed, so neither may
        // be null.
        return Long.compare(outro.getId(), getId());
    }

    public String getDescricaoPedidoInterno() {
        // Without an internal order number there is nothing to label, so this returns null even
        // when a type is set.
        if (getPedidoInterno() == null) {
            return null;
        }
        // The parenthesized ternary only picks the prefix, either a fallback when the type is null
        // or the type's description plus a separator. The order number is then appended to
        // whichever prefix was chosen.
        return (getTipoPedidoInterno() == null ? XorStringDecoderA.decode("") : getTipoPedidoInterno().getDescricao() + XorStringDecoderA.decode(""))
                + getPedidoInterno();
    }
}
