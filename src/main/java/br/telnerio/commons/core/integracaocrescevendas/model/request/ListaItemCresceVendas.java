/*
 * Payload used both for the purchase sent and for the discount answer parsed back, with getters
 * and setters the JSON mapper uses in both directions.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

/**
 * Compra enviada à CresceVendas (identificador, consumidor, itens, subtotal, pagamentos) ou os descontos que ela
 * devolve (itens e desconto no subtotal).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListaItemCresceVendas {

    private String id;
    private String registration;
    private BigDecimal subTotal;
    /**
     * The JSON property is itens, taken from the getter name.
     */
    private List<ItemCresceVendas> itens;
    /**
     * Only the final purchase sets payments; otherwise it stays null and is omitted.
     */
    private List<PagamentoCresceVendas> payments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public BigDecimal getSubTotal() {
        // A missing subtotal reads as zero, and since serialization goes through this getter the
        // request always sends 0 rather than omitting the field.
        return subTotal == null ? BigDecimal.ZERO : subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public List<ItemCresceVendas> getItens() {
        return itens;
    }

    public void setItens(List<ItemCresceVendas> itens) {
        this.itens = itens;
    }

    public List<PagamentoCresceVendas> getPayments() {
        return payments;
    }

    public void setPayments(List<PagamentoCresceVendas> payments) {
        this.payments = payments;
    }

    /** Pagamento da compra final: a forma e o valor. */
    public static class PagamentoCresceVendas {
        /**
         * Public fields serialized directly; a null type is omitted.
         */
        public String type;
        public BigDecimal value;
    }
}
