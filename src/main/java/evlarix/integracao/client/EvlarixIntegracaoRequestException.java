package evlarix.integracao.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderA;

// Falha numa requisição HTTP a uma plataforma de pedidos integrada (iFood, Goomer, Anota AI...)
public class EvlarixIntegracaoRequestException extends Exception {

    private int statusCode;

    private static final long serialVersionUID = 1L;

    public EvlarixIntegracaoRequestException(String mensagem) {
        super(mensagem);
    }

    public EvlarixIntegracaoRequestException(int statusCode, String mensagem) {
        super(mensagem);
        this.statusCode = statusCode;
    }

    public EvlarixIntegracaoRequestException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }

    public UnicoMensagemUsuarioException toUnicoMensagemUsuarioException() {
        return new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), getMessage(), this);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
