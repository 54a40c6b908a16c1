/*
 * Builds the default error text from a decoded prefix, the status code, the reason phrase after a
 * dash, and the trimmed body after a blank line, leaving out parts that are empty.
 */
package br.telnerio.tef.utils.http;

import br.telnerio.tef.domain.exceptions.UniTefException;

import unnamed.XorStringDecoderB;

// Mensagem de erro padrão: código e motivo HTTP seguidos do corpo devolvido pelo servidor
public class TefErroHttpDefault implements TefErroHttp {

    @Override
    public String getMensagemErro(TefHttpResponse response) throws UniTefException {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decode("")).append(response.getStatusCode());
        if (response.getReasonPhrase() != null && !response.getReasonPhrase().isEmpty()) {
            sb.append('-').append(response.getReasonPhrase());
        }
        // For status 404, reason Not Found and body x, the result is the prefix, then 404-Not
        // Found, a blank line and x.
        if (response.getEntity() != null && !response.getEntity().trim().isEmpty()) {
            sb.append("\n\n").append(response.getEntity().trim());
        }
        return sb.toString();
    }
}
