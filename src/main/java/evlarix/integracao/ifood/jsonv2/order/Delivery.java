/*
 * Holds how a delivery order is delivered, by whom and where.
 */
package evlarix.integracao.ifood.jsonv2.order;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

import evlarix.integracao.ifood.jsonv2.DataHoraIfoodDeserializer;

// Dados da entrega de um pedido para entregar
public class Delivery {

    public String mode;
    public String deliveredBy;
    /**
     * The platform's date-time text is parsed by DataHoraIfoodDeserializer rather than by
     * Jackson's default ZonedDateTime handling.
     */
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime deliveryDateTime;
    public String observations;
    public DeliveryAddress deliveryAddress;
}
