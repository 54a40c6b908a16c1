/*
 * Holds a pickup order's mode and pickup time; the time goes through DataHoraIfoodDeserializer
 * like the other order dates.
 */
package evlarix.integracao.ifood.jsonv2.order;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

import evlarix.integracao.ifood.jsonv2.DataHoraIfoodDeserializer;

// Dados da retirada de um pedido pelo cliente
public class Takeout {

    public String mode;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime takeoutDateTime;
}
