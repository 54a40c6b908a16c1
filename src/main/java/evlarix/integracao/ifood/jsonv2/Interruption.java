/*
 * start and end go through DataHoraIfoodDeserializer, so text without a zone is read as UTC and
 * blank text gives null.
 */
package evlarix.integracao.ifood.jsonv2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

// Interrupção (fechamento temporário) da loja na plataforma
public class Interruption {

    public String id;
    public String description;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime start;
    @JsonDeserialize(using = DataHoraIfoodDeserializer.class)
    public ZonedDateTime end;
}
