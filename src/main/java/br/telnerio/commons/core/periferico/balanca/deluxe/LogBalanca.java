/*
 * Builds one log line from a RetornoBalanca, choosing by precedence: null input, cancellation,
 * error, invalid frame, then a successful reading with frame, raw weight, weight and instability
 * flag.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe;

import unnamed.XorStringDecoderB;

/**
 * Linha de log de uma leitura da balança.
 */
public class LogBalanca {

    public String getLog(RetornoBalanca retorno) {
        // A null result gives an empty line rather than an exception.
        if (retorno == null) {
            return "";
        }
        // Cancellation is checked before the error flag, so a result that is both is logged as
        // cancelled.
        if (retorno.isCancelado()) {
            return XorStringDecoderB.decode("");
        }
        final StringBuilder log = new StringBuilder();
        if (retorno.isErro()) {
            log.append(retorno.getMensagemErro());
            // The system error code and message are appended only when the code is positive; the
            // factory errors in UnicoBalancaDeluxe always pass 0.
            if (retorno.getCodigoErroWindows() > 0) {
                log.append(XorStringDecoderB.decode("")).append(retorno.getCodigoErroWindows())
                        .append(XorStringDecoderB.decode("")).append(retorno.getMensagemErroWindows());
            }
        } else if (retorno.isProtocoloInvalido()) {
            log.append(XorStringDecoderB.decode("")).append(retorno.getProtocolo());
        } else {
            log.append(retorno.getProtocolo()).append(XorStringDecoderB.decode("")).append(retorno.getStrPeso())
                    .append(XorStringDecoderB.decode("")).append(retorno.getPeso())
                    .append(XorStringDecoderB.decode("")).append(retorno.isInstavel());
        }
        return log.toString();
    }
}
