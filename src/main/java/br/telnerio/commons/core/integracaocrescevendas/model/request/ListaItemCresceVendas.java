package br.telnerio.commons.core.integracaocrescevendas.model.request;

import java.math.BigDecimal;
import java.util.List;

public class ListaItemCresceVendas {

    private BigDecimal subTotal;
    private List<Object> itens;

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public List<Object> getItens() {
        return itens;
    }

    public void setItens(List<Object> itens) {
        this.itens = itens;
    }
}
