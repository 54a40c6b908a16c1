/*
 * Two accessors, getId and getCampo, that an event type implements; no behaviour lives here.
 */
package br.telnerio.commons.domain.dao;

/**
 * Evento gravado (tabela de eventos) quando muda o status de um registro; o
 * campo é o atributo do pojo que guarda esse status.
 */
public interface TypeEvent {

	Integer getId();

	String getCampo();
}
