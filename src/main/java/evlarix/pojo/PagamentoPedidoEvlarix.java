/*
 * Records one payment that came with an order from an integration: its value, whether it was
 * prepaid, the integration's order id and the method name, linked to the local order by
 * hashPedido. Getters and setters only; id overrides the AbstractPojo identifier.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.UUID;

// Pagamento informado num pedido recebido de uma integração
public class PagamentoPedidoEvlarix extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID hashPedido;

    /**
     * Null until set; nothing here defaults it to zero.
     */
    private BigDecimal valor;
    /**
     * False unless set, so a payment with no prepaid flag counts as not prepaid.
     */
    private boolean prepago;
    /**
     * Order id as the integration sent it, kept as text apart from the local hashPedido.
     */
    private String orderIdIntegracao;
    private String nomeMetodo;

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public boolean isPrepago() {
        return prepago;
    }

    public void setPrepago(boolean prepago) {
        this.prepago = prepago;
    }

    public String getOrderIdIntegracao() {
        return orderIdIntegracao;
    }

    public void setOrderIdIntegracao(String orderIdIntegracao) {
        this.orderIdIntegracao = orderIdIntegracao;
    }

    public String getNomeMetodo() {
        return nomeMetodo;
    }

    public void setNomeMetodo(String nomeMetodo) {
        this.nomeMetodo = nomeMetodo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashPedido() {
        return hashPedido;
    }

    public void setHashPedido(UUID hashPedido) {
        this.hashPedido = hashPedido;
    }
}
