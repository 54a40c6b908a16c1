/*
 * Order mapped from the platform's JSON by public fields; the three date fields go through
 * DataHoraGoomerDeserializer, and GoomerClient.ordersDetails fills originalJson after mapping.
 */
package evlarix.integracao.goomer.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;
import java.util.List;

// Pedido recebido da plataforma
public class Order {

    public String id;
    public String orderNumber;
    public String status;
    public String operation;
    public String deliveryWay;
    /**
     * Table and tab numbers are Long, so they stay null when the order has none.
     */
    public Long table;
    public Long tab;
    public String identifierCode;
    @JsonDeserialize(using = DataHoraGoomerDeserializer.class)
    public ZonedDateTime orderDateTime;
    @JsonDeserialize(using = DataHoraGoomerDeserializer.class)
    public ZonedDateTime deliveryDateTime;
    public boolean scheduled;
    @JsonDeserialize(using = DataHoraGoomerDeserializer.class)
    public ZonedDateTime scheduledDateTime;
    public String cpfFiscal;
    public Customer customer;
    public Address address;
    public List<Product> products;
    public List<Payment> payments;
    /**
     * Money fields are doubles and stay 0 when absent from the message.
     */
    public double paymentChange;
    public double deliveryFee;
    public double serviceFee;
    public double discount;
    public double total;

    // a mensagem como veio da plataforma, guardada com o pedido
    @JsonIgnore
    public String originalJson;
}
