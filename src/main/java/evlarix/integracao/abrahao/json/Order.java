/*
 * Data holder that JSON mapping fills for one order read by AbrahaoClient.getAllOrders. The client
 * then sets originalJson by hand, because mapping excludes that field.
 */
package evlarix.integracao.abrahao.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

// Pedido feito na mesa ou comanda pelo aplicativo, com os itens
public class Order {

    private String id;
    private LocalDateTime date;
    private String card;
    private String table;
    /**
     * Starts empty so that callers can iterate without a null check when the message has no items.
     */
    private List<OrderItem> items = new ArrayList<>();

    // a mensagem como veio do serviço, guardada com o pedido
    @JsonIgnore
    private String originalJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocalDateTime getDate() {
        return date;
    }

    public void setDate(LocalDateTime date) {
        this.date = date;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    /**
     * JsonIgnore sits on the getter and setter as well as the field, which keeps the mapper from
     * reading or writing the value in either direction.
     */
    @JsonIgnore
    public String getOriginalJson() {
        return originalJson;
    }

    @JsonIgnore
    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
