/*
 * Mutable holder of seller, order and subseller data, with the subsellers kept in a raw Vector
 * whose elements callers cast themselves.
 */
package com.dordero.scope;

import java.util.Vector;

/**
 * Dados do split de pagamento lidos da configuração de teste: seller, pedido e os subsellers (SplitPagamentoSubSeller).
 */
public class DadosSplitPagamento {

    private String sellerID;
    private String orderID;
    /**
     * Kept as text and not derived from subSellers; nothing here keeps the count and the list in
     * step.
     */
    private String qtdSubSellers;
    /**
     * Starts empty rather than null, so callers can add through getSubSellers(); setSubSellers
     * replaces the list and may set it to null.
     */
    private Vector subSellers = new Vector();

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getQtdSubSellers() {
        return qtdSubSellers;
    }

    public void setQtdSubSellers(String qtdSubSellers) {
        this.qtdSubSellers = qtdSubSellers;
    }

    public Vector getSubSellers() {
        return subSellers;
    }

    public void setSubSellers(Vector subSellers) {
        this.subSellers = subSellers;
    }
}
