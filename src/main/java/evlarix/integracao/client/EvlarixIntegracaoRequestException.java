/*
 * Unchecked exception for failed platform requests. It carries the HTTP status, or 0 when the
 * failure had no status, as with a transport or parse error.
 */
package evlarix.integracao.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderA;

// Falha numa requisição HTTP a uma plataforma de pedidos integrada (iFood, Goomer, Anota AI...), com o status HTTP
public class EvlarixIntegracaoRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int statusHttp;

    public EvlarixIntegracaoRequestException(String mensagem) {
        this(0, mensagem);
    }

    public EvlarixIntegracaoRequestException(int statusHttp, String mensagem) {
        super(mensagem);
        this.statusHttp = statusHttp;
    }

    public EvlarixIntegracaoRequestException(String mensagem, Throwable causa) {
        super(mensagem, causa);
        this.statusHttp = 0;
    }

    public UnicoMensagemUsuarioException toUnicoMensagemUsuarioException() {
        // Wraps this exception in the checked user-message exception, keeping the message and this
        // exception as the cause.
        return new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), getMessage(), this);
    }

    public int getStatusHttp() {
        return statusHttp;
    }
}
