/*
 * Holds the start and end of a scheduled order's delivery window, both parsed by
 * DataHoraIfoodDeserializer and null when the JSON omits them.
 */
package evlarix.integracao.ifood.jsonv2.order;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

import evlarix.integracao.ifood.jsonv2.DataHoraIfoodDeserializer;

// Janela de entrega de um pedido agendado
public class Schedule {

    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime deliveryDateTimeStart;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime deliveryDateTimeEnd;
}
