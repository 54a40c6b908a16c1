/*
 * Mutable subseller entry; amount and item count are kept as text, and items sit in a raw Vector
 * whose element type the caller must know.
 */
package com.dordero.scope;

import java.util.Vector;

/**
 * Subseller do split de pagamento: identificação, valor total e os itens (SplitPagamentoFormato03).
 */
public class SplitPagamentoSubSeller {

    private String subsellerId;
    private String valorTotal;
    /**
     * Not derived from itens; nothing here keeps the count and the list in step.
     */
    private String qtdItens;
    /**
     * Starts as an empty Vector so items can be added through getItens(); setItens replaces it.
     */
    private Vector itens = new Vector();

    public String getSubsellerId() {
        return subsellerId;
    }

    public void setSubsellerId(String subsellerId) {
        this.subsellerId = subsellerId;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getQtdItens() {
        return qtdItens;
    }

    public void setQtdItens(String qtdItens) {
        this.qtdItens = qtdItens;
    }

    public Vector getItens() {
        return itens;
    }

    public void setItens(Vector itens) {
        this.itens = itens;
    }
}
