/*
 * Maps one iFood event from JSON with Jackson. The JSON "id" goes to idIfood, while the local
 * record id is kept out of JSON by @JsonIgnore. The JSON "metadata" arrives as any node and is
 * kept as its JSON text, and code and orderId are read as plain strings.
 */
package br.telnerio.commons.domain.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

public class EventoIfood extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @JsonProperty("id")
    private String idIfood;
    private String code;
    private String orderId;
    private String metaData;
    /** Evento gravado ainda nao processado: EventoIfoodRN.buscarListaParaProcessar busca os falsos e marcarComoProcessado os marca. */
    private boolean processado;

    @Override
    @JsonIgnore
    public Long getId() {
        return id;
    }

    @Override
    @JsonIgnore
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdIfood() {
        return idIfood;
    }

    public String getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMetaData() {
        return metaData;
    }

    @JsonProperty("metadata")
    public void setMetaData(JsonNode valor) {
        // A missing value and a JSON null both leave null. Any other node, object or scalar, is
        // stored as its JSON text through toString, so an object with field a set to 1 becomes
        // {"a":1}.
        metaData = valor == null || valor.isNull() ? null : valor.toString();
    }
}
