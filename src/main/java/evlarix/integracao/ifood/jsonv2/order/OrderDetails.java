/*
 * Holds a full order from the platform: ids, type and timing, the customer, the delivery, takeout,
 * indoor or schedule data, the items, benefits, fees, totals and payments.
 */
package evlarix.integracao.ifood.jsonv2.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;
import java.util.List;

import evlarix.integracao.ifood.jsonv2.DataHoraIfoodDeserializer;

// Detalhes de um pedido recebido da plataforma
public class OrderDetails {

    public String id;
    public String displayId;
    public String orderType;
    public String orderTiming;
    public String salesChannel;
    /**
     * Dates use DataHoraIfoodDeserializer, like the other order classes.
     */
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime createdAt;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime preparationStartDateTime;
    /**
     * This is boxed, so when the JSON omits the flag it stays null rather than false.
     */
    public Boolean isTest;
    public String extraInfo;
    public Customer customer;
    public Delivery delivery;
    public Takeout takeout;
    public Indoor indoor;
    public Schedule schedule;
    public List<OrderItem> items;
    public List<Benefit> benefits;
    public List<AdditionalFee> additionalFees;
    public Total total;
    public Payments payments;

    // a mensagem como veio da plataforma, guardada com o pedido
    @JsonIgnore
    public String originalJson;
}
