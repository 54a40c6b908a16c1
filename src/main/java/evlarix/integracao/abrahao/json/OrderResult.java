/*
 * Wrapper whose data list AbrahaoClient.getAllOrders fills. The list starts empty, so an empty
 * reply returns no orders.
 */
package evlarix.integracao.abrahao.json;

import java.util.ArrayList;
import java.util.List;

// Resposta da consulta dos pedidos pendentes
public class OrderResult {

    private List<Order> data = new ArrayList<>();

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
