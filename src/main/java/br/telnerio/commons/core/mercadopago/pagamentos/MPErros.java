/*
 * Keeps the HTTP status and body of a failed Mercado Pago answer, so a caller can test for an
 * error code or raise one user-facing exception from them.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderB;

/**
 * Erros de uma resposta do Mercado Pago: o código HTTP e o corpo, com os códigos e as mensagens dos erros.
 */
public class MPErros {

    private final int status;
    private final String corpo;

    public MPErros(int status, String corpo) {
        this.status = status;
        // A null body is stored as empty text, so contains never throws and the message built by
        // getException never contains the text "null" for the body.
        this.corpo = corpo == null ? "" : corpo;
    }

    /** Se a resposta traz o código de erro informado. */
    public boolean contains(String codigo) {
        // A plain substring search of the whole body. A null or empty code gives false, and a code
        // that is part of a longer code also matches.
        return codigo != null && !codigo.isEmpty() && corpo.contains(codigo);
    }

    /** Exceção para o operador, com o código HTTP e os erros devolvidos. */
    public UnicoMensagemUsuarioException getException() {
        return new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + status + ' ' + corpo);
    }
}
