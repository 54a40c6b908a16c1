/*
 * Runs an HTTP call from a supplier and turns its outcome into either a successful response or a
 * UniTefException. On a timeout it asks the view whether to retry and, if so, loops and calls the
 * supplier again. Without a view, or when the operator refuses, it throws. Other communication
 * errors and unsuccessful status codes throw with the configured message or the provider's error
 * text.
 */
package br.telnerio.tef.utils.http;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.port.UniTefView;

import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

/**
 * Executa uma requisição HTTP do TEF e trata o resultado: no timeout pergunta ao operador se tenta
 * novamente, falha de comunicação vira a mensagem de erro informada e resposta sem sucesso vira a
 * mensagem montada pelo tratador de erro HTTP do provedor.
 */
public class TefEndPoint {

    private final UniTefView view;
    private final TefErroHttp erroHttp;
    private final String mensagemTimeout;
    private final String mensagemErroComunicacao;

    public TefEndPoint(UniTefView view, TefErroHttp erroHttp, String mensagemTimeout, String mensagemErroComunicacao) {
        this.view = view;
        // A null handler falls back to the default one, so erroHttp is never null.
        this.erroHttp = erroHttp != null ? erroHttp : new TefErroHttpDefault();
        this.mensagemTimeout = mensagemTimeout;
        this.mensagemErroComunicacao = mensagemErroComunicacao;
    }

    public TefHttpResponse getResponse(Supplier<TefHttpResponse> requisicao) throws UniTefException {
        while (true) {
            // The supplier runs again on every retry, so it has to produce a new request each
            // time.
            TefHttpResponse response = requisicao.get();
            if (response.isTimeout()) {
                if (view != null && view.confirmar(mensagemTimeout + XorStringDecoderB.decode(""))) {
                    continue;
                }
                throw new UniTefException(mensagemTimeout, response.getException());
            }
            // Tested after the timeout check, so a timeout that also carries an exception still
            // goes through the retry question first.
            if (response.getException() != null) {
                throw new UniTefException(mensagemErroComunicacao, response.getException());
            }
            if (!response.isSucesso()) {
                throw new UniTefException(erroHttp.getMensagemErro(response));
            }
            return response;
        }
    }
}
