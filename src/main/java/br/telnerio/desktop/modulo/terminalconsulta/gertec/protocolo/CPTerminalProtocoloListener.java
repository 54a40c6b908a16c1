/*
 * Callbacks a terminal thread uses to register, unregister, and request a price lookup answered
 * asynchronously.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.protocolo;

import java.util.concurrent.Future;

public interface CPTerminalProtocoloListener {

    void terminalConectado(CPTerminalProtocolo cliente);

    void terminalDesconectado(CPTerminalProtocolo cliente);

    Future<ConsultaPreco> terminalConsultarPreco(String codigoBarras);

}
