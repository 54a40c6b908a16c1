/*
 * Input for ClientShipay.criarPedido: the wallet, a reference, the total, an optional buyer and
 * optional items, each copied into the order JSON.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model.request;

import br.telnerio.commons.core.carteiradigital.shipay.model.CompradorShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.ItemPedidoShipay;
import java.util.List;

public class PedidoShipayRequest {

    private String carteira;
    private String referencia;
    /**
     * Sent as given; criarPedido does not derive it from the items.
     */
    private double total;
    /**
     * Optional; when it is null, the buyer object is left out of the order.
     */
    private CompradorShipay comprador;
    /**
     * May be null, in which case criarPedido sends an empty items array.
     */
    private List<ItemPedidoShipay> itens;

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public CompradorShipay getComprador() {
        return comprador;
    }

    public void setComprador(CompradorShipay comprador) {
        this.comprador = comprador;
    }

    public List<ItemPedidoShipay> getItens() {
        return itens;
    }

    public void setItens(List<ItemPedidoShipay> itens) {
        this.itens = itens;
    }
}
