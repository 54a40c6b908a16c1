/*
 * Builds the error message from an unsuccessful HTTP response, so each provider can format its
 * own.
 */
package br.telnerio.tef.utils.http;

import br.telnerio.tef.domain.exceptions.UniTefException;

// Monta a mensagem de erro de uma resposta HTTP sem sucesso, no formato de cada provedor
public interface TefErroHttp {

    String getMensagemErro(TefHttpResponse response) throws UniTefException;
}
