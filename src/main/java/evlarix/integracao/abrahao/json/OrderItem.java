/*
 * Data holder mapped from each element of an Order's items: the product code, name, quantity, unit
 * price, free-text notes and priced options. Both lists start empty, so an item with no notes or
 * options still iterates safely. quantity and price are boxed and stay null when absent.
 */
package evlarix.integracao.abrahao.json;

import java.util.ArrayList;
import java.util.List;

// Item do pedido, com observações e opcionais
public class OrderItem {

    private String code;
    private String name;
    private Double quantity;
    private Double price;
    /**
     * Notes are plain strings, kept apart from the priced options below.
     */
    private List<String> notes = new ArrayList<>();
    private List<OrderItemOption> options = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public List<OrderItemOption> getOptions() {
        return options;
    }

    public void setOptions(List<OrderItemOption> options) {
        this.options = options;
    }
}
