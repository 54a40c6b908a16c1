/*
 * Declares an input check, whether it runs per character, and the messages for each outcome.
 */
package br.telnerio.tef.domain.port;

public interface TefLeituraValidador {
    boolean isValidarCharacterPorCaracter();

    boolean isValido(String s);

    String getMensagemValido();

    String getMensagemInvalido();
}
