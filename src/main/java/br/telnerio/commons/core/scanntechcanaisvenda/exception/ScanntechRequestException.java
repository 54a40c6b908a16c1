/*
 * Thrown by HttpClientScanntechCanaisVenda when the API answers outside 2xx. Both constructors
 * pass a message identifier and text to AbstractUnicoException; the second also passes a cause.
 */
package br.telnerio.commons.core.scanntechcanaisvenda.exception;

import br.telnerio.commons.core.execoes.AbstractUnicoException;

/**
 * Falha numa requisição à API de canais de venda da Scanntech.
 */
public class ScanntechRequestException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public ScanntechRequestException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public ScanntechRequestException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }
}
