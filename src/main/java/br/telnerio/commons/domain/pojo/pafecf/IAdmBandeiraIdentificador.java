/*
 * Lets callers read and set a Long id and a String identifier the same way, whichever concrete
 * entity implements it.
 */
package br.telnerio.commons.domain.pojo.pafecf;

/**
 * Identificador (texto que o TEF devolve) de uma administradora ou de uma bandeira de cartao: a mesma tela cadastra
 * os dois.
 */
public interface IAdmBandeiraIdentificador {

    Long getId();

    void setId(Long valor);

    String getIdentificador();

    void setIdentificador(String valor);
}
