/*
 * Contract of the system exceptions: message identifier, error code, and the message without that
 * code.
 */
package br.telnerio.commons.core.execoes;

public interface IUnicoException {

    String getIdentificadorMensagem();

    String getCodigoErro();

    String getMensagemSemCodigoDeErro();
}
