/*
 * Holds an order eaten at the store: its mode, its table and its time, which is read with the
 * platform date-time deserializer.
 */
package evlarix.integracao.ifood.jsonv2.order;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

import evlarix.integracao.ifood.jsonv2.DataHoraIfoodDeserializer;

// Dados de um pedido para consumo no local (mesa)
public class Indoor {

    public String mode;
    public String table;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime deliveryDateTime;
}
