/*
 * Contract for sending a text message, plus every file carried in a Malote, to one recipient; a
 * failure is reported as UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.whatsapp;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;

/**
 * Envio de mensagens por WhatsApp, com os anexos do malote.
 */
public interface WhatsApp {

    void enviarMensagem(String destinatario, String mensagem, Malote malote) throws UnicoMensagemUsuarioException;
}
