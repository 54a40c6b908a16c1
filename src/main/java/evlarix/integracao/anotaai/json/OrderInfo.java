/*
 * Data holder for one order taken from ResponseOrderInfo. orderGet fills originalJson afterwards
 * with the full reply text.
 */
package evlarix.integracao.anotaai.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

// Detalhes de um pedido da plataforma
public class OrderInfo {

    public String id;
    public Long shortReference;
    public Integer check;
    public String type;
    /**
     * Uses DataHoraAnotaAIDeserializer, so blank text becomes null and text without an offset is
     * read as UTC.
     */
    @JsonDeserialize(using = DataHoraAnotaAIDeserializer.class)
    public ZonedDateTime createdAt;
    public String observation;
    public String qr_description;
    public Customer customer;
    public DeliveryAddress deliveryAddress;
    public Merchant merchant;
    /**
     * The lists start empty and the two totals start at 0.0, so absent keys leave usable defaults
     * instead of null.
     */
    public List<Item> items = new ArrayList<>();
    public List<Discount> discounts = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public Double deliveryFee = 0.0;
    public Double total = 0.0;

    // a resposta como veio da plataforma (ResponseOrderInfo), guardada com o pedido
    @JsonIgnore
    public String originalJson;

    // a plataforma manda o identificador do pedido como _id
    public void set_id(String valor) {
        // Shares the id field with the plain id key, so either key fills it.
        this.id = valor;
    }
}
